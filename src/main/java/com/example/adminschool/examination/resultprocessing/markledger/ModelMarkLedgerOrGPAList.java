/*
 * Holds one ledger row as twenty-four strings set by the constructor and read back one getter per
 * field by MarkLedgerOrGpaListAdapter.
 */
package com.example.adminschool.examination.resultprocessing.markledger;

//one row of the mark ledger: GPA mode carries grades, PER mode marks, in the subject slots 1 to 20
public class ModelMarkLedgerOrGPAList {
    /**
     * Marks, grades, percentage and rank are all stored as strings and never parsed here.
     */
    private String rollNo, stdName, perOrGpa, rank, sub1, sub2, sub3, sub4, sub5, sub6, sub7, sub8, sub9, sub10, sub11, sub12, sub13, sub14, sub15, sub16, sub17, sub18, sub19, sub20;

    /**
     * Arguments are positional and all String, so a swap compiles silently. Passing rank before
     * perOrGpa would put the rank in the percentage-or-GPA column and the other way round.
     */
    public ModelMarkLedgerOrGPAList(String rollNo, String stdName, String perOrGpa, String rank,
                                    String sub1, String sub2, String sub3, String sub4, String sub5, String sub6, String sub7, String sub8, String sub9, String sub10,
                                    String sub11, String sub12, String sub13, String sub14, String sub15, String sub16, String sub17, String sub18, String sub19, String sub20) {
        // Values are stored without trimming or null replacement, so a null subject slot stays
        // null.
        this.rollNo = rollNo;
        this.stdName = stdName;
        this.perOrGpa = perOrGpa;
        this.rank = rank;
        this.sub1 = sub1;
        this.sub2 = sub2;
        this.sub3 = sub3;
        this.sub4 = sub4;
        this.sub5 = sub5;
        this.sub6 = sub6;
        this.sub7 = sub7;
        this.sub8 = sub8;
        this.sub9 = sub9;
        this.sub10 = sub10;
        this.sub11 = sub11;
        this.sub12 = sub12;
        this.sub13 = sub13;
        this.sub14 = sub14;
        this.sub15 = sub15;
        this.sub16 = sub16;
        this.sub17 = sub17;
        this.sub18 = sub18;
        this.sub19 = sub19;
        this.sub20 = sub20;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getStdName() {
        return stdName;
    }

    public String getPerOrGpa() {
        return perOrGpa;
    }

    public String getRank() {
        return rank;
    }

    /**
     * sub1 to sub20 each feed the matching subN view in the adapter. Which subject a slot holds is
     * not recorded in the row.
     */
    public String getSub1() {
        return sub1;
    }

    public String getSub2() {
        return sub2;
    }

    public String getSub3() {
        return sub3;
    }

    public String getSub4() {
        return sub4;
    }

    public String getSub5() {
        return sub5;
    }

    public String getSub6() {
        return sub6;
    }

    public String getSub7() {
        return sub7;
    }

    public String getSub8() {
        return sub8;
    }

    public String getSub9() {
        return sub9;
    }

    public String getSub10() {
        return sub10;
    }

    public String getSub11() {
        return sub11;
    }

    public String getSub12() {
        return sub12;
    }

    public String getSub13() {
        return sub13;
    }

    public String getSub14() {
        return sub14;
    }

    public String getSub15() {
        return sub15;
    }

    public String getSub16() {
        return sub16;
    }

    public String getSub17() {
        return sub17;
    }

    public String getSub18() {
        return sub18;
    }

    public String getSub19() {
        return sub19;
    }

    public String getSub20() {
        return sub20;
    }
}
