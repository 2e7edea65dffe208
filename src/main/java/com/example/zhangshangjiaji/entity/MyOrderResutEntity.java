package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<OrderListEntity>
 */
public class MyOrderResutEntity extends ResutEntity<List<OrderListEntity>> {
}
