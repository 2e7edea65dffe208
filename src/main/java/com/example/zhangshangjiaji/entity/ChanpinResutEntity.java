package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<ChanpinEntity>
 */
public class ChanpinResutEntity extends ResutEntity<List<ChanpinEntity>> {
}
