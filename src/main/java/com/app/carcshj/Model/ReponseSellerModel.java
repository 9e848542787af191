/*
 * Wraps a list of WarrantSellerModel entries; the list stays null until assigned.
 */
package com.app.carcshj.Model;

import java.util.List;

public class ReponseSellerModel {
    public List<WarrantSellerModel> sellers;
}
