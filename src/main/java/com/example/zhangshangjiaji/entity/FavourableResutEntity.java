package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<FavourableEntity>
 */
public class FavourableResutEntity extends ResutEntity<List<FavourableEntity>> {
}
