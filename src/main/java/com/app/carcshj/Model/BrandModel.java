/*
 * Holds a brand's display name and icon drawable id, which BrandAdapter reads to fill each grid
 * cell.
 */
package com.app.carcshj.Model;

/**
 * 热门品牌: 名称与图标 (drawable资源id)
 */
public class BrandModel {
    private String name;
    private int img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
