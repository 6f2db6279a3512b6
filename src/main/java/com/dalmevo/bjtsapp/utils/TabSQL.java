/*
 * Holds CREATE TABLE statements for five local tables as constants. Each uses IF NOT EXISTS, so
 * running one on a database that already has the table changes nothing.
 */
package com.dalmevo.bjtsapp.utils;

public class TabSQL {
    /**
     * In SQLite an integer primary key aliases the rowid and is assigned automatically when an
     * insert omits it.
     */
    public static final String MBDATA="CREATE TABLE  IF NOT EXISTS pub_codetable(id integer primary key,code varchar,name varchar,codetable varchar," +
            "parentcode varchar,orderid integer)";
    public static final String ATTACH="CREATE TABLE  IF NOT EXISTS attachtable(id varchar primary key,name varchar,content varchar,src varchar,entityNo varchar,domain varchar,filesize varchar,type varchar)";
    public static final String LRDATA="CREATE TABLE  IF NOT EXISTS ajdata(zj varchar primary key," +
            "json varchar,insert_date varchar)";
    public static final String WSDATA="CREATE TABLE  IF NOT EXISTS wsdata(id integer primary key,zj varchar," +
            "json varchar,tag varchar,insert_date varchar,remark varchar,ent_zj varchar)";
    /**
     * data_ws has no primary key, so rows with the same pdf_name can coexist.
     */
    public static final String DATAWS="CREATE TABLE  IF NOT EXISTS data_ws(pdf_name varchar,ws_status varchar)";


}
