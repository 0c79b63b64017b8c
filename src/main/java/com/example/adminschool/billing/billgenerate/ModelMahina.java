/*
 * Holds an id and a mahina value as two unchecked strings, read by BillGenerateMahinaAdapter for
 * one list row.
 */
package com.example.adminschool.billing.billgenerate;

public class ModelMahina {
    private String mahinaId, mahina;

    public ModelMahina(String mahinaId, String mahina) {
        this.mahinaId = mahinaId;
        this.mahina = mahina;
    }

    /**
     * Gives Object's default class-and-hash text, not the mahina value.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getMahina() {
        return mahina;
    }

    public String getMahinaId() {
        return mahinaId;
    }

    public void setMahina(String mahina) {
        this.mahina = mahina;
    }

    public void setMahinaId(String mahinaId) {
        this.mahinaId = mahinaId;
    }
}
