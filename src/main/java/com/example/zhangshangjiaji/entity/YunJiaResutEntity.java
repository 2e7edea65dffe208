package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<YunJiaEntity>
 */
public class YunJiaResutEntity extends ResutEntity<List<YunJiaEntity>> {
}
