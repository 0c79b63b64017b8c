/*
 * Holds one journal row's alias name, account description, narration, debit and credit, all as
 * Strings. Debit and credit are never parsed here, so any text is accepted, including empty text.
 * The setters change fields in place, while the adapter's watcher instead replaces whole
 * instances.
 */
package com.example.adminschool.accountmgnt;

public class ModelAcDescription {
    private String aliasName, acDescription, narration, debit, credit;

    public ModelAcDescription(String aliasName, String acDescription, String narration, String debit, String credit) {
        this.aliasName = aliasName;
        this.acDescription = acDescription;
        this.narration = narration;
        this.debit = debit;
        this.credit = credit;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getAcDescription() {
        return acDescription;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getNarration() {
        return narration;
    }

    public void setAcDescription(String acDescription) {
        this.acDescription = acDescription;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
}
