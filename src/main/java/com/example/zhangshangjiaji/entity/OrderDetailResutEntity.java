package com.example.zhangshangjiaji.entity;

/**
 * 服务器应答，data为OrderDetailEntity
 */
public class OrderDetailResutEntity extends ResutEntity<OrderDetailEntity> {
}
