package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<NearbyOrgEntity>
 */
public class NearbyOrgResutEntity extends ResutEntity<List<NearbyOrgEntity>> {
}
