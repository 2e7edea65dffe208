package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<CityEntity>
 */
public class CityResutEntity extends ResutEntity<List<CityEntity>> {
}
