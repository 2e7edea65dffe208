package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<DiZhiBuListEntity>
 */
public class DiZhiBuResutEntity extends ResutEntity<List<DiZhiBuListEntity>> {
}
