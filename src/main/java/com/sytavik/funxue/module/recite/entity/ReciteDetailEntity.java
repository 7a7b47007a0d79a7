package com.sytavik.funxue.module.recite.entity;

/**
 * 旧版编辑背诵页面传递的背诵详情，字段与 ReciteListEntity.Recite 相同。
 */
public class ReciteDetailEntity extends ReciteListEntity.Recite {
}
