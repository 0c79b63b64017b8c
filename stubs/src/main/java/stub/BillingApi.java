package stub;

import static stub.Api.ok;
import static stub.StubServer.route;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school's server: the paths of one area of the app.
 * Billing: claim bills (bill_type_id 1) and receipts (2), their ledger lines in bill_detail.
 */
class BillingApi {
    /** The discount ledger account ("Discount On Cash Receipt"), as the app fixes it. */
    static final String DISCOUNT_AC = "58";
    /** A claim bill b covers the month m when m is among the month names of its billing_month ("Baisakh, Jestha"). */
    static final String COVERS = "find_in_set(m.mahina, replace(b.billing_month, ', ', ','))";
    static final String STUDENT_NAME = "concat_ws(' ', a.first_name, nullif(a.middle_name,''), nullif(a.last_name,''))";

    static void register() {
        route("api/Billing/getNewBillNo.php", r -> ok("new_bill_no", newBillNo(r.p("acad_year"), r.p("bill_type_id"))));
        //the student's latest bill of a type (or the one asked for by bill_id)
        route("api/Billing/getLastBillNo.php", r -> {
            JSONObject bill = Db.row("select id bill_id, bill_no, bill_date_bs, acad_year, class_id, month_id mahina_id from bill"
                    + " where adm_id=? and bill_type_id=? and (ifnull(?,'')='' or id=?) order by id desc limit 1",
                    r.p("adm_id"), r.p("bill_type_id"), r.p("bill_id"), r.p("bill_id").isEmpty() ? "0" : r.p("bill_id"));
            if (bill == null) return Api.fail("no bill");
            return ok("bill_id", bill.get("bill_id"), "bill_no", bill.get("bill_no"), "bill_date_bs", bill.get("bill_date_bs"),
                    "acad_year", bill.get("acad_year"), "class_id", bill.get("class_id"), "mahina_id", bill.get("mahina_id"));
        });
        //the fee lines of a bill, with its total, discount and what has been received against it
        route("api/Billing/getBillDetail.php", r -> {
            String billId = r.p("bill_id");
            return ok("BillDetails", Db.rows("select d.id, d.ac_no, d.alias_name, d.ac_desc fee_head, ifnull(m.mahina,'') month_name,"
                            + " d.credit, d.bill_date_ad from bill_detail d left join mahina m on m.id=d.month_id"
                            + " where d.bill_id=? and d.credit>0 order by d.id", billId),
                    "total", Db.value("select ifnull(sum(credit),0) from bill_detail where bill_id=? and credit>0", billId),
                    "discount", Db.value("select ifnull(sum(debit),0) from bill_detail where bill_id=? and ac_no=" + DISCOUNT_AC, billId),
                    "paidAmt", paid(billId, r.p("adm_id")),
                    "bill_date_bs", Db.value("select bill_date_bs from bill where id=?", billId));
        });
        //the account's balance before a date, leaving out one bill
        route("api/Billing/getOldBalance.php", r -> ok("balance", new BigDecimal(Db.value(
                "select ifnull(sum(ifnull(debit,0)-ifnull(credit,0)),0) from bill_detail where ac_no=? and bill_date_ad<? and bill_id<>?",
                r.p("acc_id"), r.p("date_ad"), r.p("bill_id")))));
        route("api/Billing/getNewPaymentSum.php", r -> ok("paidamt", new BigDecimal(paid(r.p("claim_bill_id"), r.p("acc_id")))));
        route("api/Billing/createbill.php", r -> ok("bill_id", String.valueOf(Db.exec(
                "insert into bill (acad_year, month_id, class_id, adm_id, bill_type_id, bill_date_bs, bill_date_ad, status, bill_no)"
                        + " values (?,?,?,?,?,?,?,?,?)", r.p("acad_year"), r.p("month_id"), r.p("class_id"), r.p("adm_id"),
                r.p("bill_type_id"), r.p("bill_date_bs"), r.p("bill_date_ad"), r.p("status"), r.p("bill_no")))));
        route("api/Billing/create.php", r -> {
            Db.exec("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, alias_name, debit, credit,"
                            + " narration, bill_date_bs, bill_date_ad, status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    r.p("bill_id"), r.p("acad_year"), r.p("month_id"), r.p("class_id"), r.p("adm_id"), r.p("ac_no"), r.p("ac_desc"),
                    r.p("alias_name"), r.p("debit"), r.p("credit"), r.p("narration"), r.p("bill_date_bs"), r.p("bill_date_ad"), r.p("status"));
            return ok();
        });
        route("api/Billing/deleteBillDetails.php", r -> {
            Db.exec("delete from bill_detail where bill_id=?", r.p("bill_id"));
            return ok();
        });

        //months of the year that some student of the class has no claim bill for
        route("api/BillingMahina/getUnbilledMonth.php", r -> ok("month", Db.rows("select m.id mahinaId, m.mahina from mahina m"
                + " where exists (select 1 from student_acad sa where sa.acad_year=? and sa.class_id=? and not exists"
                + " (select 1 from bill b where b.bill_type_id=1 and b.acad_year=sa.acad_year and b.adm_id=sa.adm_id and " + COVERS + "))"
                + " order by m.id", r.p("acad_year"), r.p("class_id"))));
        route("api/BillingMahina/getBilledMonth.php", r -> ok("month", Db.rows("select m.id mahinaId, m.mahina from mahina m"
                + " where exists (select 1 from student_acad sa join bill b on b.adm_id=sa.adm_id and b.acad_year=sa.acad_year"
                + " and b.bill_type_id=1 where sa.acad_year=? and sa.class_id=? and " + COVERS + ") order by m.id",
                r.p("acad_year"), r.p("class_id"))));
        route("api/BillingMahina/getUnbilledMonthIndividual.php", r -> ok("month", Db.rows("select m.id mahinaId, m.mahina from mahina m"
                + " where not exists (select 1 from bill b where b.bill_type_id=1 and b.acad_year=? and b.adm_id=? and " + COVERS + ")"
                + " order by m.id", r.p("acad_year"), r.p("adm_id"))));
        //the months of the claim bills of a student (or, with no adm_id, of the class)
        route("api/BillingMahina/getBilledMonthInd.php", r -> ok("month", Db.rows("select m.id mahinaId, m.mahina from mahina m"
                + " where exists (select 1 from bill b where b.bill_type_id=1 and b.month_id=m.id and b.acad_year=? and b.class_id=?"
                + " and (ifnull(?,'')='' or b.adm_id=?)) order by m.id", r.p("acad_year"), r.p("class_id"), r.p("adm_id"),
                r.p("adm_id").isEmpty() ? "0" : r.p("adm_id"))));
        route("api/BillingMahina/doMahinaBilling.php", BillingApi::doMahinaBilling);
        route("api/Mahina/getMonthId.php", r -> ok("month_id", Db.value("select id from mahina where mahina=?", r.p("month_name"))));

        //the student's discounted fee heads: the class rate and the rate less the discount
        route("api/Discount/list.php", r -> ok("discounts", Db.rows("select f.id fee_id, f.fee_head, ifnull(t.fee_type,'') fee_type,"
                + " f.is_taxable, x.rate, x.rate-x.discount amount from (select d.fee_id, d.amount discount, (select fr.rate from fee_rate fr"
                + " join student_acad sa on sa.class_id=fr.class_id and sa.acad_year=fr.acad_year where fr.fee_id=d.fee_id"
                + " and fr.acad_year=d.acad_year and sa.adm_id=d.adm_id order by fr.id desc limit 1) rate from discount d"
                + " where d.acad_year=? and d.adm_id=?) x join fee_head f on f.id=x.fee_id left join fee_type t on t.id=f.fee_type_id"
                + " order by f.id", r.p("acad_year"), r.p("adm_id"))));
        route("api/FeeHead/feeHeadList.php", r -> ok("feeheadlist", Db.rows("select f.id fee_id, f.fee_head, ifnull(t.fee_type,'') fee_type,"
                + " f.is_taxable from fee_head f left join fee_type t on t.id=f.fee_type_id order by f.id")));
        //the fee heads that have a rate for the class and year (the latest rate)
        route("api/FeeHead/getFeeList.php", r -> ok("feeheadlist", Db.rows("select f.id fee_id, f.fee_head, ifnull(t.fee_type,'') fee_type,"
                + " f.is_taxable, fr.rate, fr.rate amount from fee_head f left join fee_type t on t.id=f.fee_type_id join fee_rate fr"
                + " on fr.id=(select max(id) from fee_rate where fee_id=f.id and acad_year=? and class_id=?) order by f.id",
                r.p("acad_year"), r.p("class_id"))));

        //a student's bills of one type; bill no and BS dates (yyyy/MM/dd) as filters when given
        route("api/voucher/billlist.php", r -> ok("vouchers", Db.rows("select b.id, b.bill_date_bs, ifnull(t.bill_type,'') bill_type, b.bill_no,"
                + " coalesce(b.amount, (select sum(d.debit) from bill_detail d where d.bill_id=b.id and d.ac_no=b.adm_id), 0) amount"
                + " from bill b left join bill_type t on t.id=b.bill_type_id where b.acad_year=? and b.bill_type_id=? and b.adm_id=?"
                + " and (ifnull(?,'')='' or b.bill_no=?) and (ifnull(?,'')='' or b.bill_date_bs>=?) and (ifnull(?,'')='' or b.bill_date_bs<=?) order by b.id",
                r.p("acad_year"), r.p("bill_type_id"), r.p("adm_id"), r.p("bill_no"), r.p("bill_no"),
                r.p("from_dt"), r.p("from_dt"), r.p("to_dt"), r.p("to_dt"))));
    }

    static String newBillNo(String acadYear, String billTypeId) throws Exception {
        return Db.value("select ifnull(max(bill_no+0),0)+1 from bill where acad_year=? and bill_type_id=?", acadYear, billTypeId);
    }

    /** What the account has been credited by the receipts that settle a claim bill. */
    static String paid(String claimBillId, String acNo) throws Exception {
        return Db.value("select ifnull(sum(d.credit),0) from bill_detail d join bill b on b.id=d.bill_id"
                + " where b.bill_type_id=2 and b.reference_no=? and d.ac_no=?", claimBillId, acNo);
    }

    /**
     * Claim bills of the checked months and fee heads for each student of the class (or the one adm_id), in one
     * transaction: a credit line per fee head (rate x months for a monthly fee), a debit line of the discount
     * and the student's debit line of the rest. New months skip a student billed for any of them; re-billing
     * ("false") replaces those bills.
     */
    private static Object doMahinaBilling(Req r) throws Exception {
        String year = r.p("acad_year"), classId = r.p("class_id"), admId = r.p("adm_id"), date = r.p("bill_date_bs");
        BigDecimal months = new BigDecimal(r.p("mahinaLength"));
        Db.execute("START TRANSACTION");
        try {
            JSONArray students = Db.rows("select sa.adm_id, " + STUDENT_NAME + " name, a.alias_name from student_acad sa"
                    + " join adm a on a.id=sa.adm_id where sa.acad_year=? and sa.class_id=? and (ifnull(?,'')='' or sa.adm_id=?) order by sa.id",
                    year, classId, admId, admId.isEmpty() ? "0" : admId);
            JSONObject discountAc = Db.row("select first_name, alias_name from adm where id=" + DISCOUNT_AC);
            for (int s = 0; s < students.length(); s++) {
                JSONObject st = students.getJSONObject(s);
                String adm = st.getString("adm_id");
                JSONArray billed = Db.rows("select distinct b.id from bill b join mahina m on " + COVERS + " where b.bill_type_id=1"
                        + " and b.acad_year=? and b.adm_id=? and find_in_set(m.id, replace(?, ', ', ','))", year, adm, r.p("month_no"));
                if (!billed.isEmpty() && !r.p("unbilled_billed_month").equals("false")) continue;
                for (int b = 0; b < billed.length(); b++) {
                    Db.exec("delete from bill_detail where bill_id=?", billed.getJSONObject(b).getString("id"));
                    Db.exec("delete from bill where id=?", billed.getJSONObject(b).getString("id"));
                }
                long billId = Db.exec("insert into bill (bill_no, bill_type_id, acad_year, month_id, class_id, adm_id, bill_date_bs,"
                        + " bill_date_ad, status, billing_month) values (?,1,?,?,?,?,?,?,1,?)", newBillNo(year, "1"), year,
                        r.p("month_id"), classId, adm, date, r.p("bill_date_ad"), r.p("month_name"));
                BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO;
                String heads = "";
                for (String feeId : r.p("feeHeads").split(",\\s*")) {
                    JSONObject fee = Db.row("select f.fee_head, ifnull(t.fee_type,'') fee_type, ifnull(a.id,'') ac_no, ifnull(a.alias_name,'') alias,"
                            + " (select rate from fee_rate where fee_id=f.id and acad_year=? and class_id=? order by id desc limit 1) rate,"
                            + " (select ifnull(sum(amount),0) from discount where fee_id=f.id and acad_year=? and adm_id=?) discount"
                            + " from fee_head f left join fee_type t on t.id=f.fee_type_id"
                            + " left join adm a on a.id=(select max(id) from adm where first_name=f.fee_head) where f.id=?",
                            year, classId, year, adm, feeId);
                    if (fee == null || fee.getString("rate").isEmpty()) continue;
                    BigDecimal times = fee.getString("fee_type").equals("Monthly") ? months : BigDecimal.ONE;
                    BigDecimal amount = new BigDecimal(fee.getString("rate")).multiply(times);
                    total = total.add(amount);
                    discount = discount.add(new BigDecimal(fee.getString("discount")).multiply(times));
                    heads = heads.isEmpty() ? fee.getString("fee_head") : heads + ", " + fee.getString("fee_head");
                    line(r, billId, adm, fee.getString("ac_no"), fee.getString("fee_head"), fee.getString("alias"), "0", amount, fee.getString("fee_head"));
                }
                if (discount.signum() > 0) {
                    line(r, billId, adm, DISCOUNT_AC, discountAc.getString("first_name"), discountAc.getString("alias_name"), discount, "0",
                            "Discount given to " + st.getString("name") + " on " + date + ".");
                }
                line(r, billId, adm, adm, st.getString("name"), st.getString("alias_name"), total.subtract(discount), "0",
                        heads + " for " + r.p("month_name"));
            }
            Db.execute("COMMIT");
        } catch (Exception e) {
            Db.execute("ROLLBACK");
            throw e;
        }
        return ok();
    }

    private static void line(Req r, long billId, String adm, String acNo, String acDesc, String alias, Object debit, Object credit,
                             String narration) throws Exception {
        Db.exec("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, alias_name, debit, credit,"
                        + " narration, bill_date_bs, bill_date_ad, status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,1)",
                billId, r.p("acad_year"), r.p("month_id"), r.p("class_id"), adm, acNo, acDesc, alias, debit, credit, narration,
                r.p("bill_date_bs"), r.p("bill_date_ad"));
    }
}
