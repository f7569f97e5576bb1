package com.lanrotro.afinal.db.table;

/**
 * 对应数据库中的一个字段
 */
public class Property {
}
