package com.lanrotro.afinal.db.table;

/**
 * 标识在POJO的id column上
 */
public class Id extends Property {
}
