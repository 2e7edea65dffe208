package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<YunDanEntity>
 */
public class YunDanResutEntity extends ResutEntity<List<YunDanEntity>> {
}
