package com.example.zhangshangjiaji.entity;

import java.util.List;

/**
 * 服务器应答，data为List<OrgMessageEntity>
 */
public class OrgResutEntity extends ResutEntity<List<OrgMessageEntity>> {
}
