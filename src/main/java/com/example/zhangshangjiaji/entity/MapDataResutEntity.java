package com.example.zhangshangjiaji.entity;

/**
 * 服务器应答，data为ShippingNoteEntity
 */
public class MapDataResutEntity extends ResutEntity<ShippingNoteEntity> {
}
