package com.example.zhangshangjiaji.entity;

/**
 * 服务器应答，data为Object
 */
public class UpdateDiZhiBuResutEntity extends ResutEntity {
}
