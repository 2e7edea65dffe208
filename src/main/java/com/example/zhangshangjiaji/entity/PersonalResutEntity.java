package com.example.zhangshangjiaji.entity;

/**
 * 服务器应答，data为PersonalListEntity
 */
public class PersonalResutEntity extends ResutEntity<PersonalListEntity> {
}
