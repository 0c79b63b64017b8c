/*
 * Shows a student's latest claim bill, lets the user edit its fee lines and save them as ledger
 * entries, and takes a cash payment that ends in an HTML receipt. Each Volley response handler
 * starts the next request, so every workflow is a callback chain that passes data through instance
 * and static fields. Loading runs loadLastBill, loadBillData and loadBackDues, and TextWatchers
 * keep the money fields in step through calcTotals. Save runs getBillingMonth, which posts a
 * credit per row plus student and discount debits. Receive runs getLastBillId through getBillId,
 * posts a student credit and a cash debit, updates the bill, then claimBillPrint builds the
 * receipt for HtmlViewerActivity.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.MySingleton;
import com.example.adminschool.Mylib;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.converters.numbertowords.Currency;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimbillActivity extends AppCompatActivity {
	/**
	 * Its text is the same tag that makeEntryToTmpentry compares to decide which saved entry
	 * closes the progress dialog and refreshes the screen; the save code passes that text as a
	 * literal.
	 */
	public static final String LAST_PROCESS = "LAST PROCESS";
	/**
	 * Running total of the list rows' credits. It is rebuilt from the rows after each add, edit or
	 * delete. A Save or Cancel tap resets it to zero, and getBillingMonth then adds the rows back
	 * and subtracts the discount before the student's debit is posted.
	 */
	private Double sumCredit;
	private TableHelper helper;
	/**
	 * Position of the last long-pressed list row. The Add button sets it to -1, which makes
	 * getFeeDetail append a row; any other value makes getFeeDetail replace that position and lets
	 * the context menu delete or edit it.
	 */
	private int selectedItemId,intialSelectedItemId;
	public String feeId;
	public String aliasName;
	String month_name;
	TextView crdt;
	private View v;
	private ArrayList<ModelClaimbill> modelClaimBill;
	private TextView txtStudentName;
	private TextView editClass,editRollNo,editBillId,editEntryDate,editAdmId;
	private EditText txtReceivedDate;
	EditText editAmount;
	private TextView  editBillNo;
	private String billNo;

	private DateConverter converter= new DateConverter();
	private Mylib mylib= new Mylib();
	private TextView txtAcadYear, txtAcadYearClaimBill;
	private TextView txtClassIdClaimBill;
	private TextView txtMahinaId;
	private TextView txtSec;
	private TextView txtAddress;
	/**
	 * These static fields carry values between the chained callbacks of the receive flow and into
	 * the printed HTML. Because they are static, they keep their last values across instances of
	 * this screen until a step overwrites them.
	 */
	public static String sec="";
	public static String acad_year;
	public static String class_id;
	public static String adm_id;
	public static String class_name;
	public static String current_date_bs;
	public static String current_date_ad;
	public static String new_bill_no;
	public static String amountInWord;
	public static String claim_bill_id;
	public static String bill_id;
	public static String std_name;
	public static String month_id;
	public static String roll_no="";
	public static String fname="";
	public static String receiptPrintSide="";
	public static String jr_bill_no="";
	public static String address="";
	String billing_month;
	public static String reportHeader="";
	public static String tbl="";
	/**
	 * Number of joint-account name lookups still outstanding; getAccountNo sets it to the row
	 * count and each successful getRec reply decrements it, so the receipt step starts after the
	 * last reply.
	 */
	private int pendingRecs;
	public StringRequest stringRequest;
	/**
	 * spinnerPosition is the fee-head index chosen by the context-menu edit; billId holds the
	 * numeric id from loadLastBill.
	 */
	private Integer spinnerPosition,billId;
	/**
	 * Nepali calendar converter used for BS/AD conversions in getBillId, getBillingMonth and
	 * loadBillData; the plain converter field above only supplies today's BS date in onCreate.
	 */
	com.example.adminschool.converters.date.nepali.DateConverter dc= new com.example.adminschool.converters.date.nepali.DateConverter();
	LinearLayout containerFh;
	public static String printTable = "";
	public static String print_vertical="";
	public String entryDateBs;
	public String entryDateAd;
	/**
	 * Every endpoint is built on Server.project_server[0], so these constants take the server base
	 * that is in place when the class is first loaded.
	 */
	private static  final  String apiLastBillNo=Server.project_server[0] +"api/Billing/getLastBillNo.php";
	private static  final  String apiBillDetail=Server.project_server[0] +"api/Billing/getBillDetail.php";
	private static  final  String apiFeeHead=Server.project_server[0] +"api/FeeHead/feeHeadList.php";
	private static  final  String apiNewBillNo=Server.project_server[0] +"api/Billing/getNewBillNo.php";
	private static  final  String apiDeleteBillDetails=Server.project_server[0] +"api/Billing/deleteBillDetails.php";
	private static  final  String apiBillDetailEntry=Server.project_server[0] +"api/Billing/create.php";
	private static  final  String apiGetOldBalance=Server.project_server[0] +"api/Billing/getOldBalance.php";
	/**
	 * Generic lookup endpoint: it receives a SQL select in queryString and replies with a success
	 * flag and a data array that most lookups here read.
	 */
	private static  final  String apiGetData=Server.project_server[0] +"includes/getData.php";


	private static  final  String apiURL=Server.project_server[0] +"api/Billing/getLastBillNo.php";
	private static  final  String apiURL1=Server.project_server[0] +"api/Billing/getNewBillNo.php";
	private static  final  String apiURL2=Server.project_server[0] +"api/Class/getClassId.php";
	private static  final  String apiURL3=Server.project_server[0] +"api/Billing/createbill.php";
	private static  final  String apiURL4=Server.project_server[0] +"api/Billing/create.php";
	/**
	 * Runs the delete or update statement sent in queryString and replies with a success flag
	 * only.
	 */
	private static final String apiConsultaSqlDeleteOrUpdate=Server.project_server[0] + "includes/consultaSqlDeleteOrUpdate.php";
	/**
	 * Replies with a "found" field; the callers treat the string "1" as a match and any other
	 * value as no match.
	 */
	private static final String apiCountRecord=Server.project_server[0] + "includes/countRecord.php";
	/**
	 * ac_desc and alias_name are overwritten as the receipt chain moves from the student to the
	 * cash account, so acdesc keeps the student's full name for the narration of the second entry.
	 */
	String ac_desc,acdesc,alias_name;
	String ac_no;

	EditText txtNetPayable;
	EditText txtReturnAmount;
	double net_payable;
	EditText txtOldDues;
	EditText  txtTotal;
	EditText txtDiscount;
	EditText txtPaidAmount;
	EditText txtBalance;
	EditText txtReceivedAmount;
	EditText txtRemarks;

	public ListView lv;

	Button btnUpdate;
	Button btnReceive;
	Button btmAdd;
	Button btnCancel;
	Spinner spnr;
	LinearLayout linearLayout;
	SharedPreferences pref;
	/**
	 * Fee-head names for the spinner. loadFeeHead appends to this list, and getFeeDetail later
	 * looks up the selected name.
	 */
	private ArrayList<String> fh = new ArrayList<>();
	/**
	 * First step after the receipt bill is created: it runs the delete of that bill's old detail
	 * rows and, on success, continues with the student lookup. If success is false, nothing
	 * further runs.
	 */
	private void consultaSqlDelete(String queryString) {
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {

								getAliasName(adm_id);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Fetches the student's adm record by id, builds the full name from first, middle and last
	 * name, and then posts the first ledger entry.
	 */
	private void getAliasName(String admID) {
		String queryString = "select * from adm " + "where id='" + admID + "'" +
				" order by id desc limit 1";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									// The loop runs once, so only the first record of the reply is
									// read, which matches the limit 1 in the query.
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);
										alias_name = recordObj.getString("alias_name");
										ac_desc = recordObj.getString("first_name");
										String middle_name = recordObj.getString("middle_name");
										String last_name = recordObj.getString("last_name");
										// Empty name parts are skipped so no double spaces appear;
										// for example first "A", middle "" and last "C" give "A
										// C".
										if (!middle_name.equals("")) {
											ac_desc = ac_desc + " " + middle_name;
										}
										if (!last_name.equals("")) {
											ac_desc = ac_desc + " " + last_name;
										}
										// Copied because getAdmDetails later replaces ac_desc with
										// the cash account's name, while secondBillEntry still
										// needs the student's name.
										acdesc = ac_desc;
										firstBillEntry();
									}

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Posts the student side of the receipt: a credit of the received amount to the student's
	 * account (ac_no is adm_id) on the new receipt bill. On success it looks up which account is
	 * configured as the Cash Account.
	 */
	private void firstBillEntry(){
		// The amount is read once here and captured by getParams, so edits made after this point
		// do not change the posted value.
		String paid_amount = txtReceivedAmount.getText().toString();
		// For example, with entryDateBs "YYYY/MM/DD" the narration becomes "Cash Received on
		// YYYY/MM/DD.".
		String narration = "Cash Received on " + entryDateBs + ".";
		stringRequest=new StringRequest(Request.Method.POST, apiURL4,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								String queryString= "select value_txt from app_setting " +
										"where setting_name='Cash Account' order by id desc limit 1";

								// The app_setting value found here is the cash account's alias,
								// which getAliasNameSql uses to find its adm record.
								getAliasNameSql(queryString);

							} else {
								popupDialog.dismissDialog();
								Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ClaimbillActivity.this, "Oops something API 4 wrong!", Toast.LENGTH_SHORT).show();
						}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						popupDialog.dismissDialog();
						Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Credit side of the pair: debit "0", credit paid_amount; secondBillEntry posts
				// the same amount on the debit side against the cash account.
				Map<String,String>params=new HashMap<>();
				params.put("bill_id",bill_id);
				params.put("acad_year",acad_year);
				params.put("month_id",month_id);
				params.put("class_id",class_id);
				params.put("adm_id",adm_id);
				params.put("alias_name",alias_name);
				params.put("ac_no",adm_id);
				params.put("ac_desc",ac_desc);
				params.put("debit","0");
				params.put("credit",paid_amount);
				params.put("narration",narration);
				params.put("bill_date_bs",entryDateBs);
				params.put("bill_date_ad",entryDateAd);
				params.put("status","1");
				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
	}
	/**
	 * Reads the configured cash-account alias from app_setting into alias_name, then looks up the
	 * adm row that carries that alias.
	 */
	private void getAliasNameSql(String qryString) {
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);
										alias_name = recordObj.getString("value_txt");
									 // The adm table holds accounts as well as students, so the
									 // cash account is found by its alias_name like any other
									 // record.
									 String queryString= "select * from adm " + "where alias_name='" + alias_name + "'" +
												" order by id desc limit 1";
									 getAdmDetails(queryString);
									}

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", qryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}

	/**
	 * Loads the cash account's id and first name into ac_no and ac_desc, the fields
	 * secondBillEntry posts, then starts that entry.
	 */
	private void getAdmDetails(String queryString)   {
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);
										// This overwrites the student's values set earlier; the
										// student's full name survives only in acdesc.
										ac_no = recordObj.getString("id");
										ac_desc = recordObj.getString("first_name");
										secondBillEntry();
									}

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Posts the cash-account debit that balances the student credit from firstBillEntry. On
	 * success it writes the bill row's reference, amount and amount in words.
	 */
	private void secondBillEntry(){
		// Cleared first so that a failed entry leaves the printed "In Word" line without an
		// amount.
		amountInWord = "";
		String paid_amount = txtReceivedAmount.getText().toString();
		// Uses acdesc, the student's name saved by getAliasName, because ac_desc now holds the
		// cash account's name.
		String narration = "Cash Received from " + acdesc + " on " + entryDateBs + ".";
		stringRequest=new StringRequest(Request.Method.POST, apiURL4,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								// Converts the received amount into words through Currency, and
								// the printed receipt shows this text.
								amountInWord = Currency.convertToIndianCurrency(paid_amount);
								// Links the receipt bill to the claim bill through reference_no
								// (claim_bill_id from getLastBillId), stores the amount and its
								// words, and blanks billing_month.
								String	updateQuery = "update bill set reference_no ='"+claim_bill_id+"', amount='"+paid_amount+"', amount_in_word='"+amountInWord+"', billing_month='' where id='" + bill_id + "'";
								consultaSqlUpdate(updateQuery);
							} else {
								popupDialog.dismissDialog();
								Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ClaimbillActivity.this, "Oops something API 4.1 wrong!", Toast.LENGTH_SHORT).show();
						}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						popupDialog.dismissDialog();
						Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Debit side: debit paid_amount and credit "0" against ac_no and ac_desc, which
				// getAdmDetails filled with the cash account.
				Map<String,String>params=new HashMap<>();
				params.put("bill_id",bill_id);
				params.put("acad_year",acad_year);
				params.put("month_id",month_id);
				params.put("class_id",class_id);
				params.put("adm_id",adm_id);
				params.put("alias_name",alias_name);
				params.put("ac_no",ac_no);
				params.put("ac_desc",ac_desc);
				params.put("debit",paid_amount);
				params.put("credit","0");
				params.put("narration",narration);
				params.put("bill_date_bs",entryDateBs);
				params.put("bill_date_ad",entryDateAd);
				params.put("status","1");
				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
	}
	/**
	 * Last write of the receive chain. It closes the progress dialog, then picks what follows from
	 * the launching intent's "activityProcess" extra.
	 */
	private void consultaSqlUpdate(String queryString) {
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {

								popupDialog.dismissDialog();
								Intent intent = getIntent();
								Bundle extras = intent.getExtras();
								// With no extras nothing follows. With the key absent it goes
								// straight to printing. With RECEIPT_BILL the replaced receipt is
								// deleted before printing. Any other value ends the chain here.
								if (extras != null) {
									if (extras.containsKey("activityProcess")) {
										extras.getBoolean("activityProcess", true);
										String activityProcess = intent.getStringExtra("activityProcess");
										if (activityProcess.equals(Site.RECEIPT_BILL[0])) {
											String billIdn = intent.getStringExtra("bill_id");
											// The intent's bill_id names the receipt being
											// replaced; its detail rows go first and
											// consultaSqlDeleteBillDetails then deletes the bill
											// row itself.
											String queryStringn = "delete from bill_detail where bill_id='" + billIdn + "'";
											consultaSqlDeleteBillDetails(queryStringn,billIdn);
										}
									} else {
										claimBillPrint();
									}
								}
							} else {
								popupDialog.dismissDialog();
								Toast.makeText(ClaimbillActivity.this, "Bill could not be updated!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							popupDialog.dismissDialog();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						popupDialog.dismissDialog();
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Deletes the old receipt's bill row only after its detail rows were removed, so the header is
	 * never deleted while its details remain.
	 */
	private void consultaSqlDeleteBillDetails(String queryString,String billIdn) {
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {


								String queryString = "delete from bill where id='"+billIdn+"'";
								consultaSqlDeleteBill(queryString);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}

	/**
	 * Runs the bill-row delete and, on success, builds and shows the receipt.
	 */
	private void consultaSqlDeleteBill(String queryString) {
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
claimBillPrint();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Starts the receipt build by checking whether the student has a joint-account flag
	 * (student_acad.isjoinac='1'). Joint holders get their other members' names added before the
	 * print settings are read.
	 */
	private void claimBillPrint() {

		// Reset because getRec appends to it, and the field is static and would otherwise keep
		// names from an earlier receipt.
		fname = "";
		String admQuery = " and adm_id='" + adm_id + "' ";
		String acyear= " and acad_year='" + acad_year + "'";
		// The count query filters on adm_id only; the academic-year condition is passed on and
		// applied only to the joinac lookup.
		String queryString ="select * from student_acad " + "where " +
				"isjoinac='1' " + admQuery ;
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCountRecord,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								String found = jsonObject.getString("found");
									if(found.equals("1")){
										getAccountNo(acyear);
									}else{
										getReceiptPrintSide();
									}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Lists the joinac rows whose accountno is this student for the given academic year and
	 * fetches each member's name. With no rows, no further request is made.
	 */
	private void getAccountNo(String acyear) {

		String queryString = "select * from joinac " + "where accountno='" + adm_id + "' "  +acyear;

		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									// Set before any getRec request is queued, so no reply can
									// bring the count to zero too early.
									pendingRecs = data.length();
									for (int i = 0; i < data.length(); i++) {
										JSONObject recordObj = data.getJSONObject(i);
										// This local adm_id hides the static field of the same
										// name, so the student's id used elsewhere is not changed.
										String adm_id = recordObj.getString("adm_id");
										getRec(adm_id);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}

	/**
	 * Appends one joint member's name to fname and, when the last pending reply arrives, continues
	 * to the print-side setting.
	 */
	private void getRec(String id) {
		String queryString = "select * from adm " + "where id='" + id + "'";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);

										String fn = recordObj.getString("first_name");
										String mn = recordObj.getString("middle_name");
										String ln = recordObj.getString("last_name");
										// Each name starts a new HTML line with two non-breaking
										// spaces, for example "<br />&nbsp&nbspA C" for first "A",
										// no middle and last "C"; it is printed right after the
										// student's name.
										fname = fname + "<br />" + "&nbsp&nbsp" + (fn.isEmpty() ? "" : fn + " ") + (mn.isEmpty() ? "" : mn + " ") + (ln.isEmpty() ? "" : ln);
									}
								}
								// Decremented only inside the success branch, so the receipt
								// continues once that many successful replies have arrived.
								if (--pendingRecs <= 0) {
									getReceiptPrintSide();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Reads the receipt_print_side setting, refreshes the receipt's static fields from the screen,
	 * and then builds the header. If the setting row is missing, the chain stops here.
	 */
	private void getReceiptPrintSide() {
		String queryString = "select value_txt from app_setting " +
				"where setting_name='receipt_print_side' order by id desc limit 1";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);
										receiptPrintSide = recordObj.getString("value_txt");
										// These values come from the views filled by loadLastBill
										// and the launching intent, not from the values the
										// receive chain fetched earlier.
										acad_year= txtAcadYearClaimBill.getText().toString();
										class_id= txtClassIdClaimBill.getText().toString();
										sec= txtSec.getText().toString();

										std_name = txtStudentName.getText().toString();
										roll_no = editRollNo.getText().toString();
										// editBillId holds the claim bill's id, so getBillDetails
										// prints that bill's fee lines, not lines from the new
										// receipt bill.
										jr_bill_no = editBillId.getText().toString();
										address = txtAddress.getText().toString();
										String reportName="Cash Receipt";
										getReceiptHeader(reportName);
									}

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Builds the HTML header into reportHeader: a logo or an empty 50-high cell, the
	 * organisation's name, address and contact from Site, and a black label with the report name.
	 */
	private void getReceiptHeader(String reportName) {

		String logopath= Server.project_server[0] + "resources/images/logo.png";
		String queryString = "select value_txt from app_setting " +
				"where setting_name='print_logo' order by id desc limit 1";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0) {
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);
										String print_logo = recordObj.getString("value_txt");

										String print_logo_with_pic = "<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'>" +
												"<tr>" +
												" <td width='15%' align='right'>" +
												"<img src='" + logopath + "' height='50' width='50' /></td>";
										String blank_heading = "<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'>" +
												"<tr>" +
												" <td width='15%' align='right' height='50'></td>";

										String head_nav = "";
										// The logo is shown only when print_logo is exactly "1";
										// any other value keeps the left cell empty but at the
										// same height.
										if (print_logo.equals("1")) {
											head_nav = print_logo_with_pic;

										} else {
											head_nav = blank_heading;
										}
										String org_name = head_nav + "<td width='70%' align='center'>" +
												"<span style='font-family: cooper; font-size:14; font-weight: bold'><b>" + Site.orgName[0] + "</b></span><br />";

										String org_address = org_name + "<span style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

										String contact = "";
										// The contact line is built only when a contact number
										// exists; the email is appended after it when set, so an
										// email alone is not printed.
										if (!Site.orgContactNo[0].isEmpty()) {
											String contactNo = "Contact No.: " + Site.orgContactNo[0];
											contact = Site.orgEmail[0].isEmpty() ? contactNo : (contactNo == "" ? "Email: " + Site.orgEmail[0] : contactNo + ", Email: " + Site.orgEmail[0]);
										}
										String org_contact = org_address + "<span style='font-size:12; width:400'>" + contact + "</span></td>";
										String footer = "<td width='15%' align='right'></td></tr></table>";
										reportHeader = org_contact + footer + "<div align='center' width='100%' style='border-top:1px solid black'>" +
												"<div style='margin-bottom:5px; margin-top:5px'>" +
												"<label " +
												"style='font-weight:bold;background-color:#000; color:#fff; " +
												"border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;" +
												"padding:2px;border-radius:3px;'> "
												+ reportName + "</label>" +
												"</div>" +
												"</div>";

									}

								}

								// Runs on any successful reply. With no print_logo row,
								// reportHeader keeps its earlier value, which starts as "".
								getBillDetails();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Reads the claim bill's detail rows with a positive credit, which are its fee lines, and lays
	 * out the receipt table. The amount rows are taken from the screen's money fields.
	 */
	private void getBillDetails() {
		// Cleared so the viewer cannot show an older receipt if this build stops early.
		Site.HTML_CONTENT[0]="";
		String queryString = "select * from bill_detail " + "where " +
				"bill_id='" + jr_bill_no + "' " +
				" and credit>0";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								// tbl starts from reportHeader and is kept in the static field so
								// receiptPrintVertical and printVertical can repeat it for two
								// copies.
								tbl = reportHeader;
								tbl = tbl + "<table width='100%' style='font-family:Arial Narrow; font-size:10'>";
								tbl = tbl + "<tr>" +
										"<td width='18%'>Recpt. No: </td>" +
										"<td width='37%'><b>: " + new_bill_no + "</b></td>" +
										"<td width='18%'>Recpt. Dt : </td>" +
										"<td width='27%'><b>: " + entryDateBs + "</b> </td>" +
										"</tr>";
								// fname holds any joint members' names as extra HTML lines, so
								// they appear under the student's name.
								tbl = tbl + "<tr>" +
										"<td>Std. Name</td>" +
										"<td><b>: " + std_name + fname + "</b></td>" +
										"<td>Class </td>" +
										"<td><b>: " + class_name + "</b> </td>" +
										"</tr>";


								tbl = tbl + "<tr>" +
										"<td>Address</td>" +
										"<td><b>: " + address + "</b></td>" +
										"<td>Roll No.</td>" +
										"<td><b>: " + roll_no + "</b></td>" +
										"</tr>";

								tbl = tbl + "</table>";
								tbl = tbl + "<table  width='100%' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:11px;'>" +
										"<tr>" +
										"<td width='10%' style='border:1px solid black;' align='center'>S.N.</td>" +
										"<td width='65%' style='border:1px solid black;' align='center'>Description</td>" +
										"<td width='15%' style='border:1px solid black;' align='center'>Amount</td>" +
										"</tr>";

								// Only a reply with at least one fee line builds the table and
								// opens the viewer; with none, nothing is shown.
								if (data.length() > 0) {
									// The line table is padded to six rows so receipts keep the
									// same height.
									int totalRow = 6;
									int row = -1;
									double ctotal =0;
									for (int i = 0; i < data.length(); i++) {
										JSONObject recordObj = data.getJSONObject(i);
										String fee_head = recordObj.getString("narration");
										ctotal += recordObj.getDouble("credit");

										// Both branches write the same row; the side setting
										// matters only after the table is finished.
										if(receiptPrintSide.equals("single")){
											row=i+1;
											tbl = tbl + "<tr>" +
													"<td style='border:1px solid black;'>" + row + "</td>" +
													"<td style='border:1px solid black;'>" + fee_head + "</td>" +
													"<td align='right' style='border:1px solid black;'>" + recordObj.getDouble("credit") + "</td>" +
													"</tr>";
										}else {
											row = i + 1;
											tbl = tbl + "<tr>" +
													"<td style='border:1px solid black;'>" + row + "</td>" +
													"<td style='border:1px solid black;'>" + fee_head + "</td>" +
													"<td align='right' style='border:1px solid black;'>" + recordObj.getDouble("credit") + "</td>" +
													"</tr>";
										}
									}
									// For example, two fee lines leave row at 2 and add four blank
									// rows; seven or more lines give zero or less, so none are
									// added.
									int remainingRow=totalRow-row;
									if(remainingRow>0) {
												for (int r = 0; r < remainingRow; r++) {
													tbl = tbl + "<tr>" +
															"<td style='border:1px solid black;'>" + "&nbsp" + "</td>" +
															"<td style='border:1px solid black;'></td>" +
															"<td align='right' style='border:1px solid black;'></td>" +
															"</tr>";
												}
											}

									// Amounts are cut at the decimal point and ".00" appended, so
									// a total of 1250.5 prints as "1250.00".
									tbl = tbl + "<tr>" +
											"<td colspan='2' align='right' style='border:1px solid black;'>" +
											"<b>Total</b>" +
											"</td>" +
											"<td width='15%' align='right'  style='border:1px solid black;'>" +
											String.valueOf(ctotal).split("\\.")[0] + ".00" +
											"</td>" +
											"</tr>";

									// Discount and paid amount are read only when not empty and
									// greater than zero; the other fields are parsed directly and
									// must already hold numbers, which loadBillData and calcTotals
									// keep them holding.
									double discount = 0;
									if(!txtDiscount.getText().toString().isEmpty() && Double.parseDouble(txtDiscount.getText().toString())>0){
										discount=Double.parseDouble(txtDiscount.getText().toString());
									}
									double oldDues=0;
									if(Double.parseDouble(txtOldDues.getText().toString())>0){
										oldDues=Double.parseDouble(txtOldDues.getText().toString());
									}

									double netPayable=0;
									if(Double.parseDouble(txtNetPayable.getText().toString())>0){
										netPayable=Double.parseDouble(txtNetPayable.getText().toString());
									}


									double paidAmt=0;
									if(!txtPaidAmount.getText().toString().isEmpty() && Double.parseDouble(txtPaidAmount.getText().toString())>0){
										paidAmt=Double.parseDouble(txtPaidAmount.getText().toString());
									}

									double balance=0;
									if(Double.parseDouble(txtBalance.getText().toString())>0){
										balance=Double.parseDouble(txtBalance.getText().toString());
									}
									double receivedAmt=0;
									if(Double.parseDouble(txtReceivedAmount.getText().toString())>0){
										receivedAmt=Double.parseDouble(txtReceivedAmount.getText().toString());
									}
									// When no payment is entered, new dues stay 0 rather than the
									// balance. Otherwise, for example, a balance of 1000 and a
									// payment of 400 leave 600.
									double newDues=receivedAmt;
									if(receivedAmt>0){
										newDues=balance-receivedAmt;
									}

									// Total payable is the printed fee total plus old dues, for
									// example 1200 + 500 = 1700; the net-payable row comes from
									// the screen field instead.
									double totalPayable=ctotal+oldDues;


									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"<b>Old Dues</b>" +
											"</td>" +
											"<td width='15%' align='right' style='border:1px solid black;'>" +
											String.valueOf(oldDues).split("\\.")[0] + ".00" +
											"</td>" +
											"</tr>";

									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"<b>Total Payable</b>" +
											"</td>" +
											"<td align='right'  style='border:1px solid black;'>" +
											"<b>" + String.valueOf(totalPayable).split("\\.")[0] + ".00" + "</b>" +
											"</td>" +
											"</tr>";

									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"Discount" +
											"</td>" +
											"<td align='right' style='border:1px solid black;'>" +
											 String.valueOf(discount).split("\\.")[0] + ".00"+
											"</td>" +
											"</tr>";
									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"<b>Net Payable</b>" +
											"</td>" +
											"<td align='right' style='border:1px solid black;'>" +
											"<b>" +
											String.valueOf(netPayable).split("\\.")[0] + ".00" +
											"</b>" +
											"</td>" +
											"</tr>";
									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"Old Payment" +
											"</td>" +
											"<td align='right' style='border:1px solid black;'>" +
											String.valueOf(paidAmt).split("\\.")[0] + ".00" +
											"</td>" +
											"</tr>";
									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"Balance" +
											"</td>" +
											"<td align='right' style='border:1px solid black;'>" +
											String.valueOf(balance).split("\\.")[0] + ".00" +
											"</td>" +
											"</tr>";
									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"<b>Payment</b>" +
											"</td>" +
											"<td align='right' style='border:1px solid black;'>" +
											"<b>" +
											String.valueOf(receivedAmt).split("\\.")[0] + ".00" +
											"</b>" +
											"</td>" +
											"</tr>";
									tbl = tbl + "<tr>" +
											"<td colspan='2'  align='right' style='border:1px solid black;'>" +
											"New Dues" +
											"</td>" +
											"<td align='right' style='border:1px solid black;'>" +
											String.valueOf(newDues).split("\\.")[0] + ".00" +
											"</td>" +
											"</tr>";
									// amountInWord was set by secondBillEntry during the receive
									// chain.
									tbl = tbl +
											"<tr><td colspan='2'  align='left' colspan='2' style='border:1px solid black;'>In Word => " + amountInWord + "Only.</td></tr>";
									tbl = tbl + "</table>";

									tbl = tbl + "<table width='100%' style='font-family:Arial Narrow; font-size:11'>" +
											"<tr>" +
											"<td width='30%' align='center' valign='bottom'>" +
											"____________" +
											"<br>" +
											"Paid By" +
											"</td>" +
											"<td width='30%' align='center'  valign='bottom'>" +
											"</td>" +
											"<td width='30%' align='center'>" +
											"<div align='center'>" +
											"Received By" +
											"<br>" +
											"_____________" +
											"<br>" + Site.userName[0] +
											"</div>" +
											"</td>" +
											"</tr>" +
											"</table>";

									// One copy wrapped in a full-width table. The duplicate path
									// replaces this with two copies.
									printTable = "<table width='100%'><tr><td width='100%'>" + tbl + "</td></tr></table>";
// "single" shows one copy at once. Any other value asks receiptPrintVertical whether two copies
// are stacked or placed side by side.
if(receiptPrintSide.equals("single")){
	Site.HTML_CONTENT[0]=printTable;
	Intent intent = new Intent(ClaimbillActivity.this, HtmlViewerActivity.class);
	startActivity(intent);
}else{
	//duplicate
	receiptPrintVertical();
}

								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}
	/**
	 * Checks whether the receipt_copy_vertically setting exists. If it does, printVertical reads
	 * its value; if not, two copies of tbl are placed side by side at half width.
	 */
	private void receiptPrintVertical() {
		Site.HTML_CONTENT[0]="";
		String queryString = "select * from app_setting where setting_name='receipt_copy_vertically'";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCountRecord,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								String found= jsonObject.getString("found");
								if(found.equals("1")){
									printVertical();
								}else {
									printTable = "<table width='100%'><tr><td width='50%' style='padding-right:30px'>" + tbl + "</td><td width='50%' style='padding-left:30px'>" + tbl + "</td></tr></table>";
									Site.HTML_CONTENT[0]=printTable;
									Intent intent = new Intent(ClaimbillActivity.this, HtmlViewerActivity.class);
									startActivity(intent);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Reads receipt_copy_vertically. "1" stacks the single-copy table twice with blank lines
	 * between; anything else, or a missing row that leaves print_vertical at its earlier value,
	 * puts two copies side by side.
	 */
	private void printVertical()   {

		String queryString = "select value_txt from app_setting where setting_name='receipt_copy_vertically' order by id desc limit 1";
		RequestQueue queue = Volley.newRequestQueue(ClaimbillActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0){
									for (int i = 0; i < 1; i++) {
										JSONObject recordObj = data.getJSONObject(i);
										print_vertical= recordObj.getString("value_txt");
									}
								}

								if (print_vertical.equals("1")) {
									printTable = printTable + "<br /><br />" + printTable;
								} else {
									printTable = "<table width='100%'><tr><td width='50%' style='padding-right:30px'>" + tbl + "</td><td width='50%' style='padding-left:30px'>" + tbl + "</td></tr></table>";
								}
								// HtmlViewerActivity receives the HTML through Site.HTML_CONTENT
								// rather than an intent extra, so the field must be set before
								// startActivity.
								Site.HTML_CONTENT[0]=printTable;
								Intent intent = new Intent(ClaimbillActivity.this, HtmlViewerActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", queryString); // Use the method parameter
				return params;
			}
		};

		queue.add(stringRequest);

	}


	/**
	 * First step of the receive chain: it asks for the student's latest bill of type 1 and keeps
	 * its id as claim_bill_id, the reference written onto the receipt later.
	 */
	private void getLastBillId() {
		stringRequest = new StringRequest(Request.Method.POST, apiURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								claim_bill_id = jsonObject.getString("bill_id");
								getBillNo();
							} else {
								popupDialog.dismissDialog();
								Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
						}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						popupDialog.dismissDialog();
						Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("adm_id",adm_id);
				params.put("bill_type_id", "1");
				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

	}
	/**
	 * Asks for the next bill number of type 2 in this academic year; that is the type getBillId
	 * creates the receipt with, and the number is printed as the receipt number.
	 */
	private void getBillNo() {
		stringRequest = new StringRequest(Request.Method.POST, apiURL1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								new_bill_no = jsonObject.getString("new_bill_no");
								getClassId();
							} else {
								popupDialog.dismissDialog();
								Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
						}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						popupDialog.dismissDialog();
						Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("acad_year",acad_year);
				params.put("bill_type_id", "2");
				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);


	}
	/**
	 * Resolves the class name taken from the screen into the class_id that the receipt bill and
	 * its entries are posted with.
	 */
	private void getClassId() {

		stringRequest = new StringRequest(Request.Method.POST, apiURL2,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								class_id = jsonObject.getString("class_id");
								getBillId();
							} else {
								popupDialog.dismissDialog();
								Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
						}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						popupDialog.dismissDialog();
						Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("class_name",class_name);
				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

	}

	/**
	 * String.matches needs the whole text to fit, so the date must be four digits, slash, two
	 * digits, slash, two digits; a single-digit month or day fails.
	 */
	public static final String
			DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
	/**
	 * Validates the received date, converts it to AD, and creates the receipt bill header. On
	 * success it clears any detail rows under the returned id before new entries are written.
	 */
	private void getBillId() {

		// entryDateBs is set here and used later by both ledger entries and the printed receipt
		// date.
		entryDateBs = txtReceivedDate.getText().toString();
		if(entryDateBs.matches(DATE_PATTERN))
		{
			String[] parts = entryDateBs.split("/");
			// The BS parts are joined as day, month and year digits with no separators, which is
			// the form passed to convertBsToAd.
			String converted=parts[2]+parts[1]+parts[0];

			Date date = dc.convertBsToAd(converted);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
			String adDateOnly = dateFormat.format(date);

			Date currentTime = new Date();
			String currentTimeOnly = dateFormat1.format(currentTime);
			// The AD date gets the current clock time appended, so bill_date_ad reads "yyyy/MM/dd
			// HH:mm:ss".
			entryDateAd = adDateOnly + " " + currentTimeOnly;

			stringRequest = new StringRequest(Request.Method.POST, apiURL3,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								boolean success = jsonObject.getBoolean("success");
								if (success) {
									String billID = jsonObject.getString("bill_id");
									bill_id = billID;
									// Removing earlier rows under this bill id keeps a reused bill
									// from holding entries twice.
									String queryString = "delete from bill_detail where bill_id='"+bill_id+"'";
									consultaSqlDelete(queryString);


								} else {
									popupDialog.dismissDialog();
									Toast.makeText(ClaimbillActivity.this, "Data not found!", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(ClaimbillActivity.this, "Oops something API wrong!", Toast.LENGTH_SHORT).show();
							}

						}
					},
					new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error){
							popupDialog.dismissDialog();
							Toast.makeText(ClaimbillActivity.this, "Server API is not connected!", Toast.LENGTH_SHORT).show();
						}
					}
			){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String,String>params=new HashMap<>();
					params.put("acad_year",acad_year);
					params.put("month_id", month_id);
					params.put("class_id",class_id);
					params.put("adm_id",adm_id);
					params.put("bill_type_id", "2");
					params.put("bill_date_bs",entryDateBs);
					params.put("bill_date_ad",entryDateAd);
					params.put("status","1");
					params.put("bill_no",new_bill_no);

					return params;
				}
			};
			MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);}
		else
		{
			// On a bad date the progress dialog closes and an alert is shown, and no request is
			// sent.
			popupDialog.dismissDialog();
			PopupDialog.getInstance(ClaimbillActivity.this)
					.setStyle(Styles.ALERT)
					.setHeading("Message")
					.setDescription("Date pattern (YYYY/MM/DD)\n is not match.")
					.setCancelable(false)
					.showDialog(new OnDialogButtonClickListener() {
						@Override
						public void onDismissClicked(Dialog dialog) {
							super.onDismissClicked(dialog);

						}

					});

		}

	}


	/**
	 * Binds the views and fills them from the intent, sets today's BS date, loads fee heads and
	 * the last bill, and wires the watchers and buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_claimbill);
		txtStudentName = (TextView) findViewById(R.id.txtStudentName);
		editClass = (TextView) findViewById(R.id.editClass);
		editRollNo = (TextView) findViewById(R.id.editRollNo);
		editBillNo = (TextView) findViewById(R.id.editBillNo);
		editBillId  = (TextView) findViewById(R.id.editBillId);
		editEntryDate = (TextView) findViewById(R.id.editEntryDate);
		editAdmId = (TextView) findViewById(R.id.editAdmId);
		txtAcadYear = (TextView) findViewById(R.id.txtAcadYear);
		txtAcadYearClaimBill= (TextView) findViewById(R.id.txtAcadYearClaimBill);
		txtClassIdClaimBill=(TextView) findViewById(R.id.txtClassIdClaimBill);
		txtMahinaId=(TextView) findViewById(R.id.txtMahinaId);
		txtSec = (TextView) findViewById(R.id.txtSec);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtOldDues=(EditText) findViewById(R.id.txtOldDues);
		txtTotal= (EditText) findViewById(R.id.txtTotal);
		txtDiscount= (EditText) findViewById(R.id.txtDiscount);
		txtNetPayable = (EditText) findViewById(R.id.txtNetPayable);
		txtPaidAmount=(EditText) findViewById(R.id.txtPaidAmount);
		txtBalance= (EditText) findViewById(R.id.txtBalance);
		txtReceivedAmount= (EditText) findViewById(R.id.txtReceivedAmount);
		txtReturnAmount = (EditText) findViewById(R.id.txtReturnAmount);
		txtReceivedDate= (EditText) findViewById(R.id.txtReceivedDate);
		txtRemarks= (EditText) findViewById(R.id.txtRemarks);

		lv= findViewById(R.id.lst_claim_bill);

		Intent intent = getIntent();
		txtStudentName.setText(intent.getStringExtra("std_name"));
		editClass.setText(intent.getStringExtra("class_name"));
		editRollNo.setText(intent.getStringExtra("rollNo"));
		editAdmId.setText(intent.getStringExtra("adm_id"));
		txtAcadYear.setText(intent.getStringExtra("acad_year"));
		txtSec.setText(intent.getStringExtra("sec"));
		txtAddress.setText(intent.getStringExtra("address"));
		// Each part gets a leading "0" and then keeps its last two or four characters, so month 3
		// becomes "03", day 15 stays "15", and a four-digit year is unchanged.
		try{
			converter.setCurrentDate();
			String nowMonth="0"+ converter.getNepaliMonth();
			String nowDate="0"+ converter.getNepaliDate();
			String nowYear="0"+ converter.getNepaliYear();
			nowMonth=nowMonth.substring(nowMonth.length()-2);
			nowDate=nowDate.substring(nowDate.length()-2);
			nowYear=nowYear.substring(nowYear.length()-4);

			String current_date_bs = nowYear + "/" + nowMonth + "/" + nowDate;
			txtReceivedDate.setText(current_date_bs);
			loadFeeHead();
		}catch(Exception e){
			e.printStackTrace();
		}
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("activityProcess")) {
				extras.getBoolean("activityProcess", true);
				String activityProcess = intent.getStringExtra("activityProcess");

				// SHOW_CLAIM_BILL hides the editing panel for view-only use. RECEIPT_BILL replaces
				// today's date with the date of the receipt being redone.
				if(activityProcess.equals(Site.SHOW_CLAIM_BILL[0])){
					linearLayout.setVisibility(View.GONE);
				}else if(activityProcess.equals(Site.RECEIPT_BILL[0])){
					String bdate=intent.getStringExtra("bill_date_bs");
					// The first ten characters of "YYYY-MM-DD hh:mm:ss" are kept and dashes become
					// slashes, giving "YYYY/MM/DD", the form getBillId's pattern accepts.
					String bill_date_bs = bdate.substring(0,10).replace("-", "/");
					txtReceivedDate.setText(bill_date_bs);
				}

			}
		}
		sumCredit=0.00;
		spnr = (Spinner) findViewById(R.id.spnrFeeHead);
		// The reply arrives after onCreate returns, so the watchers and buttons set up below are
		// in place when loadBillData fills the fields.
		loadLastBill(intent.getStringExtra("adm_id"));

		editAmount = (EditText) findViewById(R.id.editAmount);
		// Any discount change recomputes net payable, balance and return amount.
		txtDiscount.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				calcTotals();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}});
		// Receive is enabled only for a parsed amount above zero; empty text or zero disables it
		// before the totals are recomputed.
		txtReceivedAmount.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				if (!txtReceivedAmount.getText().toString().equals("")) {
					Double rcv_amt = Double.parseDouble(txtReceivedAmount.getText().toString());
					if (rcv_amt > 0) {
						btnReceive.setEnabled(true);
					} else {
						btnReceive.setEnabled(false);
					}
				} else {
					btnReceive.setEnabled(false);
				}

				calcTotals();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}});
		// Paid-amount and net-payable changes only refresh the return amount through
		// changePaidAmount.
		txtPaidAmount.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				changePaidAmount();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}});

		txtNetPayable.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				changePaidAmount();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}});
		// Records the pressed row for the context menu. Returning false lets the long press go on
		// to open the menu registered in loadBillData.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItemId = position;
				intialSelectedItemId=position;
				return false;
			}
		});
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btmAdd = (Button) findViewById(R.id.btmAdd);
		// The button toggles between "Add", which opens the fee editor for a new row, and
		// "Update", which stores the edited row.
		btmAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btmAdd.getText().toString().equals("Add")) {
					containerFh = (LinearLayout) findViewById(R.id.containerFh);
					containerFh.setVisibility(View.VISIBLE);
					btmAdd.setText("Update");
					btnUpdate.setText("Cancel");
					btnUpdate.setEnabled(true);
					// -1 tells getFeeDetail to append instead of replacing, and the month name
					// fetched next labels the new row.
					selectedItemId=-1;
					getMonthName(txtMahinaId.getText().toString());

				} else {
					String amount = editAmount.getText().toString();


					// The spinner text is the fee head's name, and getFeeDetail looks up the
					// matching adm record by that name.
					String feeName = spnr.getSelectedItem().toString();
					getFeeDetail(feeName,amount);
				}

			}
		});
		// The label decides the action: "Save" posts the bill, and any other label, such as
		// "Cancel", closes the editor without saving.
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset here because getBillingMonth adds every row's credit to it again.
				sumCredit=0.00;
				if (btnUpdate.getText().toString().equals("Save")) {
					popupDialog = PopupDialog.getInstance(ClaimbillActivity.this);
					PopupDialog.getInstance(ClaimbillActivity.this)
							.setStyle(Styles.PROGRESS)
							.setProgressDialogTint(0)
							.setCancelable(false)
							.showDialog();

					// From here editBillNo points at the lblBillNo view, which getNewBillNo writes
					// the new number into.
					editBillNo = (TextView) findViewById(R.id.lblBillNo);
					// For a new bill, the number request and the posting start together without
					// waiting for each other. For an existing bill, its old details are deleted
					// first and the posting starts after that reply.
					if(editBillNo.getText().toString().equals("New")){
						getNewBillNo();
						getBillingMonth(editBillId.getText().toString());
					}else{
						deleteBillDetails(txtAcadYearClaimBill.getText().toString(),editAdmId.getText().toString(),txtClassIdClaimBill.getText().toString(),editBillId.getText().toString());

					}

				} else {
					// Cancel clears the amount, restores the button labels and hides the editor
					// without changing the list.
					editAmount.setText("");
					btmAdd.setText("Add");
					btnUpdate.setText("Save");
					btnUpdate.setEnabled(true);
					containerFh = (LinearLayout) findViewById(R.id.containerFh);
					containerFh.setVisibility(View.GONE);
				}

			}
		});

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnReceive = (Button) findViewById(R.id.btnReceive);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the progress dialog that the receive chain closes on success, on error, or on a
		// bad date.
		btnReceive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog = PopupDialog.getInstance(ClaimbillActivity.this);
				PopupDialog.getInstance(ClaimbillActivity.this)
						.setStyle(Styles.PROGRESS)
						.setProgressDialogTint(0)
						.setCancelable(false)
						.showDialog();
				// These statics are the inputs of the whole receive chain and are read from the
				// screen at tap time.
				adm_id=editAdmId.getText().toString();
				acad_year=txtAcadYearClaimBill.getText().toString();
				class_name=editClass.getText().toString();
				month_id=txtMahinaId.getText().toString();
				getLastBillId();
			}
		});

	}

	/**
	 * Finds the fee head's adm record by first name and either appends a list row or replaces the
	 * selected one. It then recomputes the list total and resets the editor.
	 */
	private void getFeeDetail(String feeName,String amount) {


		String feeDetailsQuery ="select * from adm where first_name='"+feeName+"'"+" order by id desc limit 1";

		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
									if(data.length()>0){
										for (int i = 0; i < 1; i++) {
											  JSONObject  recordObj = data.getJSONObject(i);
											feeId= recordObj.getString("id");
											aliasName= recordObj.getString("alias_name");

											lv= findViewById(R.id.lst_claim_bill);
											// Only the append branch creates a new TableHelper;
											// replacing a row relies on the helper built by
											// loadBillData or an earlier append.
											if (selectedItemId<0) {
												modelClaimBill.add(new ModelClaimbill(feeId,aliasName, feeName,month_name, amount));
												helper = new TableHelper(getApplicationContext(),R.layout.claimbill_adapter_table,modelClaimBill);
											}
											else {
											helper.remove(modelClaimBill.get(selectedItemId));

												helper.insert(new ModelClaimbill(feeId,aliasName, feeName,month_name, amount), selectedItemId);
												helper.notifyDataSetChanged();
											}
											lv.setAdapter(helper);
							//calculate sum
											sumCredit=0.00;
							// Each row view is inflated through getView and its credit text
							// parsed, so every row's credit must be numeric; for example rows of
							// 1000 and 200 give 1200.0.
							for(int c=0;c<lv.getCount();c++)
							{
								v=lv.getAdapter().getView(c,null,null);
								crdt=(TextView)v.findViewById(R.id.credit);
								sumCredit=sumCredit+Double.parseDouble(crdt.getText().toString());
							}
							// The total is written before calcTotals, which reads it back from
							// this field.
							txtTotal.setText(sumCredit.toString());
												calcTotals();

											editAmount.setText("");
											btmAdd.setText("Add");
											// Save stays available only while the list has rows;
											// an empty list disables it.
											if(lv.getCount()>0){
												btnUpdate.setText("Save");
											}else{
												btnUpdate.setEnabled(false);
											}

											containerFh = (LinearLayout) findViewById(R.id.containerFh);
											containerFh.setVisibility(View.GONE);
										}
									}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", feeDetailsQuery);
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Stores the name of the month with the given id in month_name, which getFeeDetail puts on
	 * newly added rows.
	 */
	private void getMonthName(String monthID) {


		String feeDetailsQuery ="select mahina from mahina " +
				"where id='"+monthID+"'" +
				" order by id desc limit 1";

		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0){
									for (int i = 0; i < 1; i++) {
										JSONObject  recordObj = data.getJSONObject(i);
										month_name= recordObj.getString("mahina");
									}
								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", feeDetailsQuery);
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Despite its parameter name, it receives the bill id and reads that bill's billing_month. It
	 * then posts one credit entry per list row and the balancing debits.
	 */
	private void getBillingMonth(String monthID) {


		String feeDetailsQuery ="select billing_month from bill " +
				"where id='"+monthID+"'" +
				" order by id desc limit 1";

		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0){
									for (int i = 0; i < 1; i++) {
										JSONObject  recordObj = data.getJSONObject(i);
										billing_month= recordObj.getString("billing_month");
										//bill entry request on server start

										 entryDateBs=editEntryDate.getText().toString().replace("-","/");
										// The entry date "YYYY/MM/DD" is split and rejoined as
										// day, month and year for the converter, as getBillId
										// does.
										String[] array = entryDateBs.split("/");
										String entryDate=array[2]+array[1]+array[0];
										Date entryDateA=dc.convertBsToAd(entryDate);
										SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
										SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");

										String adDateOnly = dateFormat.format(entryDateA);
										Date currentTime = new Date();
										String currentTimeOnly = dateFormat1.format(currentTime);
										entryDateAd=adDateOnly+" "+currentTimeOnly;
										String billNarration="";
										// Each row posts a credit to its fee-head account with
										// debit "0" and an empty tag, so these posts never end the
										// save.
										for(int i1=0;i1<lv.getCount();i1++)
										{
											v=lv.getAdapter().getView(i1,null,null);
											TextView fee_id = (TextView) v.findViewById(R.id.fee_id);
											TextView alias_name = (TextView) v.findViewById(R.id.alias_name);
											TextView fee_head = (TextView) v.findViewById(R.id.fee_head);
											crdt = (TextView) v.findViewById(R.id.credit);

											String feeId=fee_id.getText().toString();
											String aliasName=alias_name.getText().toString();
											String feeHead=fee_head.getText().toString();
											// Fee heads are joined with commas, for example "A,
											// B", and later become "A, B for <billing month>".
											billNarration = billNarration.isEmpty() ? feeHead : billNarration + ", " + feeHead;

											sumCredit=sumCredit+Double.parseDouble(crdt.getText().toString());
											//entry to tmpentry start
											String ac_no = feeId;
											String debit = "0";
											String credit = crdt.getText().toString();
											String bill_date = entryDateBs;


											makeEntryToTmpentry(ac_no, txtClassIdClaimBill.getText().toString(), feeHead, aliasName, debit, credit, feeHead, bill_date, entryDateAd, "");

										}
										//total
										if(lv.getCount()>0)
										{

											String narration = billNarration + " for " + billing_month;

											// For example, rows 1000 and 200 with a discount of
											// 100 post 1200 in credits, a debit of 1100 to the
											// student and 100 to the discount account, so the bill
											// balances.
											double discount=txtDiscount.getText().toString().isEmpty() ? 0 : Double.parseDouble(txtDiscount.getText().toString());
											if(discount>0)
											{


												sumCredit = sumCredit-discount ;

												String disNarration = "Discount given to " + txtStudentName.getText().toString() + " on "+editEntryDate.getText().toString()+".";
												String ac_desc = "Discount On Cash Receipt";
												String debit = ""+discount;

												// The discount account is found by its first name,
												// and getAcNo then posts both the discount debit and
												// the student's tagged debit.
												getAcNo(ac_desc,debit,disNarration,narration);


											}
											else
											{
												// Without a discount, only the student's debit of
												// the full total is posted, tagged "LAST PROCESS".
												getAliasName(editAdmId.getText().toString(),txtStudentName.getText().toString(),sumCredit.toString(),narration,"LAST PROCESS");

											}




										}

										// Disabled right after queuing so the same bill is not
										// posted twice while the requests run.
										btnUpdate.setEnabled(false);



									}
								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", feeDetailsQuery);
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Resolves the account id for acDesc, then posts the discount debit if disNarration is set and
	 * the student's final debit if narration is set.
	 */
	private void getAcNo(String acDesc,String debit, String disNarration, String narration) {


		String feeDetailsQuery ="select id from adm where " +
				"first_name='"+acDesc+"'" +
				" order by id desc limit 1";

		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0){
									for (int i = 0; i < 1; i++) {
										JSONObject  recordObj = data.getJSONObject(i);
										ac_no = recordObj.getString("id");


										if (!disNarration.equals(""))
										{
										getAliasName(ac_no,acDesc,debit,disNarration,"");
										}
										if (!narration.equals(""))
										{
											// sumCredit already has the discount subtracted when
											// this reply arrives, because getBillingMonth changed
											// it before queuing this lookup.
											getAliasName(editAdmId.getText().toString(),txtStudentName.getText().toString(),sumCredit.toString(),narration,"LAST PROCESS");
										}

									}
								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", feeDetailsQuery);
				return params;
			}
		};

		queue.add(stringRequest);
	}

	/**
	 * Looks up the alias of account ac_no and posts a debit of the given amount to it, with credit
	 * "0"; lastProcess is passed through to decide whether this entry ends the save.
	 */
	private void getAliasName(String ac_no,String ac_desc,String debit,String narration,String lastProcess) {


		String feeDetailsQuery ="select alias_name from adm where " +
				"id='"+ac_no+"'" +
				" order by id desc limit 1";

		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray data = jsonObject.getJSONArray("data");
								if(data.length()>0){
									for (int i = 0; i < 1; i++) {
										JSONObject  recordObj = data.getJSONObject(i);
										alias_name = recordObj.getString("alias_name");


										    makeEntryToTmpentry(ac_no, txtClassIdClaimBill.getText().toString(), ac_desc, alias_name,debit, "0", narration,entryDateBs,entryDateAd,lastProcess);

									}
								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("queryString", feeDetailsQuery);
				return params;
			}
		};

		queue.add(stringRequest);
	}
	/**
	 * Posts one bill_detail entry. The bill id, academic year, month and admission id are read
	 * from the screen when called, while the account, amounts, narration, dates and class come
	 * from the arguments.
	 */
	private void makeEntryToTmpentry(String ac_no,
									 String class_id,
									 String ac_desc,
									 String aliasName,
									 String debit,
									 String credit,
									 String narration,
									 String bill_date_bs,
									 String bill_date_ad,
									 String lastProcess) {
		String billID = ((TextView) findViewById(R.id.editBillId)).getText().toString();
		String acadYear = ((TextView) findViewById(R.id.txtAcadYearClaimBill)).getText().toString();
		String mahinaID = ((TextView) findViewById(R.id.txtMahinaId)).getText().toString();
		TextView classID = ((TextView) findViewById(R.id.editClass));
		String admID = ((TextView) findViewById(R.id.editAdmId)).getText().toString();
		EditText entryDate = (EditText) findViewById(R.id.editEntryDate);




		stringRequest = new StringRequest(Request.Method.POST, apiBillDetailEntry,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								// Only the entry tagged "LAST PROCESS" closes the progress dialog
								// and refreshes the screen; other entries report only failures.
								if(lastProcess.equals("LAST PROCESS")){
								//dismiss
								popupDialog.dismissDialog();
								//refresh
									Site.refreshActivity(ClaimbillActivity.this);
								}
							} else {
								Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("bill_id",billID);
				params.put("acad_year",acadYear);
				params.put("month_id",mahinaID);
				params.put("class_id",class_id);
				params.put("adm_id",admID);
				params.put("ac_no", ac_no);
				params.put("ac_desc", ac_desc);
				params.put("alias_name", aliasName);
				params.put("debit", debit);
				params.put("credit", credit);
				params.put("narration", narration);
				params.put("bill_date_bs", bill_date_bs);
				params.put("bill_date_ad", bill_date_ad);
				params.put("status","1");
				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
	}

	/**
	 * Shared by the save and receive flows; the button handlers set it before showing the progress
	 * style, and the callbacks dismiss it.
	 */
	PopupDialog popupDialog;
	/**
	 * Fetches the next type-1 bill number for the academic year and shows it in the bill-number
	 * label; the posting started beside it does not read this value.
	 */
	private void getNewBillNo() {

		stringRequest = new StringRequest(Request.Method.POST, apiNewBillNo,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								   billNo = jsonObject.getString("new_bill_no");
								editBillNo.setText(billNo);

							} else {
								Toast.makeText(ClaimbillActivity.this,"Network  Failed!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this,"Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("acad_year", txtAcadYearClaimBill.getText().toString());
				params.put("bill_type_id", "1");
				return params;
			}
		};

		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
	}

	/**
	 * Fills the fee-head spinner from the server list; the names are appended to fh, so each call
	 * adds them again.
	 */
	private void loadFeeHead() {
		stringRequest = new StringRequest(Request.Method.POST, apiFeeHead,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray fheadArray = jsonObject.getJSONArray("feeheadlist");
								for (int i = 0; i < fheadArray.length(); i++) {
									JSONObject recordObj = fheadArray.getJSONObject(i);
									String fhead = recordObj.getString("fee_head");
									fh.add(fhead);


								}

								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClaimbillActivity.this, android.R.layout.simple_spinner_item, fh);
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spnr.setAdapter(dataAdapter);

							} else {
								Toast.makeText(ClaimbillActivity.this,"Network  Failed!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this,"Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		);
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);
	}
	/**
	 * Shows the part of the paid amount above net payable as the return amount, cut to whole
	 * units; for example paid 1700.5 against 1600 gives "100.00". Otherwise it shows "0.00".
	 */
	private void changePaidAmount() {
		Double netPayable = 0.0;
		Double payAmt = 0.0;

		if (!txtNetPayable.getText().toString().isEmpty()) netPayable = Double.parseDouble(txtNetPayable.getText().toString());
		if (!txtPaidAmount.getText().toString().isEmpty()) payAmt = Double.parseDouble(txtPaidAmount.getText().toString());

		if (payAmt > netPayable) {
			String remAmt = String.valueOf(payAmt - netPayable);
			remAmt = remAmt.split("\\.")[0] + ".00";
			txtReturnAmount.setText(remAmt);
		} else {
			txtReturnAmount.setText("0.00");
		}
	}

	/**
	 * Formats with two decimals, so 1600 becomes "1600.00" and -200 becomes "-200.00".
	 */
	public DecimalFormat f = new DecimalFormat("0.00");
	/**
	 * Derives net payable, balance and return amount from the screen fields. Old dues and total
	 * must hold numbers. For example, old dues 500, total 1200, discount 100, paid 600 and
	 * received 1200 give net payable 1600.00, balance 1000.00 and return -200.00.
	 */
	private void calcTotals() {
		double oldDues = Double.parseDouble(txtOldDues.getText().toString());
		double totalAmount = Double.parseDouble(txtTotal.getText().toString());
		String d1;
		double totalDue=0;
		// A lone "." cannot be parsed, so the discount is reset to "0.00", which fires the
		// discount watcher and runs this method again.
		if(!txtDiscount.getText().toString().equals(".")){
		totalDue = (oldDues)+(totalAmount) - (txtDiscount.getText().toString().isEmpty() ? 0 : Double.parseDouble(txtDiscount.getText().toString()));
		 d1 = f.format(totalDue);
		// Setting net payable fires its watcher, so changePaidAmount runs here first and its
		// return value is then replaced by the one computed below.
		txtNetPayable.setText(d1);
		 }else {
			txtDiscount.setText("0.00");
			totalDue = 0;

		}
		double balance=totalDue;
		if(!txtPaidAmount.getText().toString().equals("")) {
			balance = totalDue - Double.parseDouble(txtPaidAmount.getText().toString());
		}
		d1 = f.format(balance);
		txtBalance.setText(d1);
		double remAmt=0;
	if(!txtReceivedAmount.getText().toString().equals("")) {
		 remAmt = balance - Double.parseDouble(txtReceivedAmount.getText().toString());
		}else {
		remAmt = balance;

		}

		// Only a received amount above the balance leaves a negative remainder; it is shown as the
		// negative value, and otherwise "0.00" is shown.
		if (remAmt < 0) {
		d1 = f.format(remAmt);
			txtReturnAmount.setText(d1);
		} else {
			txtReturnAmount.setText("0.00");
		}
		btnUpdate.setEnabled(true);
	}

	/**
	 * Loads the student's latest bill of type 1, or the specific bill named in the intent when
	 * showing a claim bill, fills the bill fields, and then loads its details.
	 */
	private void loadLastBill(String admID) {

		stringRequest = new StringRequest(Request.Method.POST, apiLastBillNo,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								String bill_no = jsonObject.getString("bill_no");
								String bill_id = jsonObject.getString("bill_id");
								String bill_date_bs = jsonObject.getString("bill_date_bs");
								String acAcadYear = jsonObject.getString("acad_year");
								String acClassId = jsonObject.getString("class_id");
								String mahinaId = jsonObject.getString("mahina_id");


								billNo = bill_no;
								billId =  Integer.valueOf(bill_id);
								editBillNo.setText((bill_no));
								editBillId.setText(bill_id);
								// Only the first ten characters are kept, dropping any time part;
								// getBillingMonth later turns dashes in this text into slashes.
								editEntryDate.setText(bill_date_bs.substring(0, 10));
								txtAcadYearClaimBill.setText(acAcadYear);
								txtClassIdClaimBill.setText(acClassId);
								txtMahinaId.setText(mahinaId);

								// The ids passed on come from this reply, not from the intent, so
								// the detail request matches the bill just shown.
								loadBillData(acAcadYear, acClassId, admID, bill_id);

							} else {
								Toast.makeText(ClaimbillActivity.this,"Network  Failed!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this,"Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("adm_id",admID);
				params.put("bill_type_id","1");
				// The bill_id extra is sent only in view mode; otherwise the server decides which
				// bill is latest.
				if (Site.SHOW_CLAIM_BILL[0].equals(getIntent().getStringExtra("activityProcess"))) params.put("bill_id", getIntent().getStringExtra("bill_id"));
				return params;
			}
		};

		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);


	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu comes from bill_detail_options, and the selection handler acts on its delete
		// and edit items.
		getMenuInflater().inflate(R.menu.bill_detail_options, menu);
		menu.setHeaderTitle("Select The Action");
	}

	/**
	 * Acts on the row stored by the long-click listener. Delete removes it after confirmation and
	 * recomputes the totals; edit loads the row into the fee editor so Update replaces it.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			new AlertDialog.Builder(this).setIcon(R.mipmap.dropdown).setTitle("Confirm to delete?")
					.setMessage("Do you want to delete this record?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes by position from the list backing the adapter, then
							// recomputes the credit total the same way getFeeDetail does.
							modelClaimBill.remove(selectedItemId);
							helper.notifyDataSetChanged();
							lv.setAdapter(helper);
							sumCredit=0.00;
							for(int c=0;c<lv.getCount();c++)
							{
								v=lv.getAdapter().getView(c,null,null);
								crdt=(TextView)v.findViewById(R.id.credit);
								sumCredit=sumCredit+Double.parseDouble(crdt.getText().toString());
							}
							txtTotal.setText(sumCredit.toString());
							calcTotals();
						}
					}).setNegativeButton("NO", null).show();

		}
		else if (item.getItemId() == R.id.edit) {
			// The row's credit and fee head are read back from its inflated view to prefill the
			// editor.
			v = lv.getAdapter().getView(selectedItemId, null, null);
			crdt = (TextView) v.findViewById(R.id.credit);
			TextView fee_head = (TextView) v.findViewById(R.id.fee_head);


			editAmount = (EditText) findViewById(R.id.editAmount);
			editAmount.setText(crdt.getText().toString());
			spnr = (Spinner) findViewById(R.id.spnrFeeHead);
			ArrayAdapter myAdap = (ArrayAdapter) spnr.getAdapter();
			int spinnerCount = myAdap.getCount();
			// The last spinner entry whose text equals the row's fee head becomes the selection.
			for (int i = 0; i < spinnerCount; i++) {
				String select_value = myAdap.getItem(i).toString();
				if (select_value.equals(fee_head.getText().toString())) {
					spinnerPosition = i;
				}
			}

			spnr.setSelection(spinnerPosition);
			containerFh = (LinearLayout) findViewById(R.id.containerFh);
			containerFh.setVisibility(View.VISIBLE);
			btmAdd.setText("Update");
			btnUpdate.setText("Cancel");
			btnUpdate.setEnabled(true);
			getMonthName(txtMahinaId.getText().toString());

		}
		// Returning false lets the normal menu handling go on after these actions.
		return false;
	}


	/**
	 * Asks the server to drop an existing bill's details. Any reply that parses as JSON, whatever
	 * its success flag, continues with getBillingMonth, which posts the current rows.
	 */
	private void deleteBillDetails( String acAcadYear, String acAdmId, String acClassId, String billId) {
		stringRequest = new StringRequest(Request.Method.POST, apiDeleteBillDetails,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							new JSONObject(response);
							getBillingMonth(editBillId.getText().toString());
						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this,"Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();}

					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("acad_year",acAcadYear);
				params.put("adm_id", acAdmId);
				params.put("class_id",acClassId);
				params.put("bill_id",billId);

				return params;
			}
		};
		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);


	}

	/**
	 * Fills the list and money fields from the bill's details, then asks loadBackDues for older
	 * balances. A reply with no detail rows changes nothing on screen.
	 */
	private void loadBillData(String acAcadYear,String acClassId ,String acAdmId,String billId) {

		// A new list each load, so rows from an earlier bill do not carry over; getFeeDetail and
		// the delete action then work on this list.
		modelClaimBill = new ArrayList<>();

		stringRequest = new StringRequest(Request.Method.POST, apiBillDetail,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONArray jsonArray = jsonObject.getJSONArray("BillDetails");

								if (jsonArray.length() > 0) {
									// Old dues and total are set before the discount because
									// setting the discount fires calcTotals, which parses both
									// fields.
									txtOldDues.setText("0.00");
									txtTotal.setText("0.00");
									txtDiscount.setText("0.00");
									txtNetPayable.setText("0.00");
									txtPaidAmount.setText("0.00");
									txtBalance.setText("0.00");
									txtReceivedAmount.setText("");
									txtReturnAmount.setText("");
									txtRemarks.setText("");
									if (jsonObject.getDouble("total") >= 0) {
										String total = String.valueOf(jsonObject.getDouble("total"));
										total = total.split("\\.")[0] + ".00";
										txtTotal.setText(total);
										net_payable = jsonObject.getDouble("total");
									}
									if (jsonObject.getDouble("discount") >= 0) {
										String discount = String.valueOf(jsonObject.getDouble("discount"));
										discount = discount.split("\\.")[0] + ".00";
										txtDiscount.setText(discount);
										// net_payable becomes total minus discount, for example
										// 1200 - 100 = 1100; calcTotals below then recomputes the
										// net-payable field with old dues included.
										net_payable= net_payable-jsonObject.getDouble("discount");
									}
									// The paid amount is shown only for an existing bill; when
									// billId is "New" the field stays "0.00".
									if (jsonObject.getDouble("paidAmt") >= 0&&!billId.equals("New")) {
										String paidAmt = String.valueOf(jsonObject.getDouble("paidAmt"));
										paidAmt = paidAmt.split("\\.")[0] + ".00";
										txtPaidAmount.setText(paidAmt);
									}
									String net_pay =String.valueOf(net_payable);
									net_pay =net_pay.split("\\.")[0] + ".00";
									txtNetPayable.setText(net_pay);

									// The balance field first receives the raw total, and
									// calcTotals immediately replaces it with the computed
									// balance.
									String balance = jsonObject.getString("total");
									txtBalance.setText(balance);
									calcTotals();


									// A bill with a positive total keeps the server's dates for
									// the dues lookup; otherwise today's date is used for both.
									if(jsonObject.getDouble("total")>0)
									{
										bill_date_bs = jsonObject.getString("bill_date_bs");
										bill_date_ad= jsonArray.getJSONObject(0).getString("bill_date_ad").replace("-","/");
									}
									else
									{
										//book and bill date both are today
									Date today= new Date();
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
										String nowDate = sdf.format(today);
										// The formatted parts are recombined with hyphens in
										// reverse order, so the text passed to convertAdToBs is
										// day-month-year.
										String[] dateArr = nowDate.split("/");
										String nowDay = dateArr[0];
										String nowMonth = dateArr[1];
										String nowYear = dateArr[2];
										String ad_date = nowYear+"-"+nowMonth+"-"+nowDay;
										bill_date_bs = dc.convertAdToBs(ad_date);
										bill_date_ad = sdf.format(today)+" "+"00:00:00";
									}

									// The older-dues lookup runs only when a BS date is known, and
									// it uses the AD date chosen above as its cut-off.
									if(!bill_date_bs.equals(""))
									{
										loadBackDues(acAdmId,bill_date_ad,billId);
									}
									// Each detail record becomes a list row with its account
									// number, alias, fee head, month and credit.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject recordObj = jsonArray.getJSONObject(i);
										recordObj.getString("id");
										String ac_no = recordObj.getString("ac_no");
										String alias_name = recordObj.getString("alias_name");
										String fee_head = recordObj.getString("fee_head");
										String month_name = recordObj.getString("month_name");
										String credit = recordObj.getString("credit");
										modelClaimBill.add(new ModelClaimbill(ac_no,alias_name, fee_head, month_name, credit));
									}
									helper = new TableHelper(getApplicationContext(), R.layout.claimbill_adapter_table, modelClaimBill);
									lv = (ListView) findViewById(R.id.lst_claim_bill);
									lv.setAdapter(helper);
									// The context menu is registered here, so edit and delete are
									// available only after a bill has loaded with rows.
									registerForContextMenu(lv);
									Intent intent = getIntent();
									Bundle extras = intent.getExtras();
									if (extras != null) {
										if (extras.containsKey("activityProcess")) {
											extras.getBoolean("activityProcess", true);
											String activityProcess = intent.getStringExtra("activityProcess");

											// When a receipt is redone, its amount is moved from
											// the paid amount back into the received amount; for
											// example paid 1500 with bill_amount 500 gives paid
											// "1000.00" and received "500.00".
											if (activityProcess.equals(Site.RECEIPT_BILL[0])) {
												double txtPaidAmountValue = Double.parseDouble(txtPaidAmount.getText().toString());
												double remAmt = Double.parseDouble(intent.getStringExtra("bill_amount"));
												String remainingAmt = String.valueOf(txtPaidAmountValue - remAmt  );
												remainingAmt = remainingAmt.split("\\.")[0] + ".00";
												txtPaidAmount.setText(remainingAmt);
												txtReceivedAmount.setText(String.valueOf(remAmt).split("\\.")[0] + ".00");
											}
										}
									}
								}

							} else {
								Toast.makeText(ClaimbillActivity.this,"Network  Failed!", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						catch (ParseException e) {
							// A ParseException from the date conversion is rethrown unchecked
							// instead of being reported in a toast like the JSON errors.
							throw new RuntimeException(e);
						}
					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>params=new HashMap<>();
				params.put("acad_year",acAcadYear);
				params.put("class_id", acClassId);
				params.put("adm_id",acAdmId);
				params.put("bill_id",billId);
				return params;
			}
		};

		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);

	}

	/**
	 * Dates of the loaded bill, set in loadBillData and sent to loadBackDues as the cut-off for
	 * older balances.
	 */
	public String bill_date_bs, bill_date_ad;

	/**
	 * Fetches the student's balance before the given date, excluding the given bill, and folds it
	 * into old dues, net payable and balance. A zero balance leaves the fields as loadBillData set
	 * them.
	 */
	private void loadBackDues(String updateAdmId,String bill_date_ad,String bill_id) {

		stringRequest = new StringRequest(Request.Method.POST, apiGetOldBalance,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								if (jsonObject.getDouble("balance") != 0) {

									double balance = jsonObject.getDouble("balance");
									String oldBalance = String.valueOf(balance);
									oldBalance = oldBalance.split("\\.")[0] + ".00";
									txtOldDues.setText(oldBalance);

									// Net payable is total plus old balance minus discount; for
									// example 1200 + 500 - 100 gives "1600.00". Writing it fires
									// changePaidAmount through the net-payable watcher.
									double netPayable = 0.0;
									double total = Double.parseDouble(txtTotal.getText().toString());
									if (total != 0) {
										netPayable = netPayable + total;
									}
									netPayable = netPayable + balance;

									double discount = Double.parseDouble(txtDiscount.getText().toString());
									if (discount != 0) {
										netPayable = netPayable - discount;
									}
									oldBalance = String.valueOf(netPayable);
									oldBalance = oldBalance.split("\\.")[0] + ".00";
									txtNetPayable.setText(oldBalance);


									// Balance is net payable minus the paid amount, for example
									// 1600 - 600 = 1000, cut to whole units as "1000.00".
									double paidAmt = Double.parseDouble(txtPaidAmount.getText().toString());
									if (paidAmt != 0) {
										netPayable = netPayable - paidAmt;
									}
									oldBalance = String.valueOf(netPayable);
									oldBalance = oldBalance.split("\\.")[0] + ".00";
									txtBalance.setText(oldBalance);


								}

							} else {
								Toast.makeText(ClaimbillActivity.this, "Network  Failed!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ClaimbillActivity.this, "Server Data can not be reached!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ClaimbillActivity.this, "Server is not connected!", Toast.LENGTH_SHORT).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("acc_id", updateAdmId);
				params.put("date_ad", bill_date_ad);
				params.put("bill_id", bill_id);
				return params;
			}
		};

		MySingleton.getInstance(ClaimbillActivity.this).addToRequestQueue(stringRequest);


	}





}
