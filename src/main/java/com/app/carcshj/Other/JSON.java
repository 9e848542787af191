/*
 * Parses json into clazz through fastjson, whose class is named in full because this class shares
 * its simple name.
 */
package com.app.carcshj.Other;

import java.util.Set;

/**
 * 把JSON字符串解析成实体类(公有字段), 子类传入实体类所在的包
 */
public class JSON {

    public <T> T realParseObject(String json, Class<T> clazz, Set<String> entityClassPaths) {
        return com.alibaba.fastjson.JSON.parseObject(json, clazz);
    }
}
