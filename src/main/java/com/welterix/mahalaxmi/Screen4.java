/*
 * Runs the last registration step as three chained Volley network calls. Tapping next runs
 * userRegister, which posts the user's profile fields. Only when the server replies with the
 * message "You are registered" does addReview post the participation details. Only when that reply
 * carries the same message does it call sendSms and open Screen5. Most inputs are string extras of
 * the launching Intent; the typed description and the device token read in onCreate supply the
 * rest. One ProgressDialog is shared by both registration calls, shown before each request and
 * dismissed in its listeners.
 */
package com.welterix.mahalaxmi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the final form screen; the getParams overrides read the earlier screens' answers
 * from getIntent() when Volley builds each request body, not when the request object is created.
 */
public class Screen4 extends AppCompatActivity {
    Button next;
    ProgressDialog progressDialog;
    EditText content;
    String token;

    /**
     * Event text appended to the SMS; it stays empty when sendSms matches no city, so the SMS then
     * holds only the thank-you line.
     */
    String citymessage="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar; together with hiding the action bar below, the
        // form uses the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_screen);
        setContentView(R.layout.activity_screen4);
        getSupportActionBar().hide();

        next = findViewById(R.id.next);
        progressDialog = new ProgressDialog(this);

        content = findViewById(R.id.content);

        //device token from shared preferences
        token = SharedPrefManager.getInstance(getApplicationContext()).getDeviceToken();
        // The button starts the whole chain, and each tap sends a new AddUser request.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRegister();

            }
        });

    }

    /**
     * Second step, reached only from userRegister's success path: posts the participation answers
     * keyed by the same user_id sent in the first step. On the expected reply it sends the SMS and
     * moves on; any other message leaves the user on this screen with no toast, unlike
     * userRegister.
     */
    private void addReview(){
        progressDialog.setMessage(" please Don't press back button while registering..");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/mahalakshmi/Backend/v1/Register.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            progressDialog.dismiss();
                            // The match is exact and case-sensitive; any other text stops the
                            // chain here, and a reply without a "message" field throws
                            // JSONException, which is toasted below.
                            if (jsonObject.getString("message").equals("You are registered")) {
                                // sendSms only queues its request, so the screen change below does
                                // not wait for the SMS reply.
                                sendSms();
                                Intent intent = new Intent(Screen4.this, Screen5.class);
                                intent.putExtra("uid", getIntent().getStringExtra("uid"));
                                // NEW_TASK with CLEAR_TASK starts Screen5 in a fresh task and
                                // removes this and the earlier screens, so Back from Screen5
                                // cannot return to the form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as a form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", getIntent().getStringExtra("uid"));
                params.put("old_participant",getIntent().getStringExtra("screen1"));
                params.put("tea",getIntent().getStringExtra("screen2"));
                params.put("quantity",getIntent().getStringExtra("quantity"));
                // trim strips leading and trailing whitespace, so a blank field is sent as an
                // empty description.
                params.put("description",content.getText().toString().trim());
                return params;
            }

        };
        //adding the string request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }



    /**
     * First step: registers the user's contact details together with the device token. The
     * server's message is always toasted; only the exact text "You are registered" moves on to
     * addReview.
     */
    public void userRegister() {
         progressDialog.setMessage(" please Don't press back button while registering..");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/mahalakshmi/Backend/v1/AddUser.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed here because addReview shows the same dialog again with the
                        // same text.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            if (jsonObject.getString("message").equals("You are registered")){
                                addReview();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name",getIntent().getStringExtra("name"));
                // email, profile and password are sent as keys with empty values.
                params.put("email", "");
                params.put("contact",getIntent().getStringExtra("contact"));
                params.put("address", getIntent().getStringExtra("address"));
                // The city extra is sent under the pincode key.
                params.put("pincode", getIntent().getStringExtra("city"));
                params.put("user_id",getIntent().getStringExtra("uid"));
                params.put("profile", "");
                params.put("password", "");
                // token was read once in onCreate, so a token stored later is not used until the
                // activity is created again.
                params.put("token", token);

                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue( this);
        requestQueue.add(stringRequest);
    }

    //sends the confirmation sms with the event details of the chosen city
    private void sendSms() {


        // Chooses the event text by exact string match of the city extra against fixed Devanagari
        // city names; this is the same extra userRegister sends as pincode.
        String city=getIntent().getStringExtra("city");
        // Every branch has the same layout: a heading, then date, time and venue lines, each
        // introduced by the %0a line-break marker.
        if((city.equals("जालना"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक : १३ सप्टेंबर २०१९ " +
                    "%0aवेळ : दुपारी १२ ते ४ वाजे पर्यंत " +
                    "%0aठिकाण : रुक्मिणी गार्डन, रुक्मिणी नगर, बजरंग दाल मील जवल, जालना %0a";
        }
        else if((city.equals("बुलढाणा"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक : १४ सप्टेंबर २०१९ " +
                    "%0aवेळ : सायंकाळी ४ ते ९ " +
                    "%0aठिकाण : गर्दे वाचनालय सभागृह, कारंजा चौक, बुलढाणा %0a";
        }
        else if((city.equals("औरंगाबाद"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक :१५ सप्टेंबर २०१९ " +
                    "%0aवेळ : सायंकाळी ४ ते ९ " +
                    "%0aठिकाण : तिरुमला मंगल कार्यालय, पुंडलिक नगर, गजानन मंदिर जवळ, औरंगाबाद %0a";
        }
      else  if((city.equals("अहमदनगर"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक : १६ सप्टेंबर २०१९ " +
                    "%0aवेळ : सायंकाळी ४ ते ९ " +
                    "%0aठिकाण : अक्षता मंगला कार्यालय, माळीवाडा, स्वस्तिक बस स्टॅन्ड जवळ, अहमदनगर %0a";
        }
        else   if((city.equals("सोलापूर"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक : १७ सप्टेंबर २०१९ " +
                    "%0aवेळ :  सायंकाळी ४ ते ९ " +
                    "%0aठिकाण : हुतात्मा स्मृती मंदिर, सिद्धेश्वर  पेठ, सोलापूर %0a";
        }
        else if((city.equals("उस्मानाबाद"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक :१८ सप्टेंबर २०१९ " +
                    "%0aवेळ :सायंकाळी ४ ते ९ " +
                    "%0aठिकाण : स्वयंवर मंगल कार्यालय, बार्शी नाका, उस्मानाबाद %0a";
        }
       else if((city.equals("लातूर"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aददिनांक : १९ सप्टेंबर २०१९ " +
                    "%0aवेळ : दुपारी ३ ते सायंकाळी ७ " +
                    "%0aठिकाण :दगडोजीराव देशमुख सभागृह, मार्केट यार्ड, लातूर%0a";
        }
     else   if((city.equals("नांदेड"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक :२० सप्टेंबर २०१९ " +
                    "%0aवेळ : सायंकाळी  ४ ते ९ " +
                    "%0aठिकाण :शंकरराव चव्हाण प्रेक्षागृह, स्टेडियम जवळ, नांदेड%0a";
        }
      else if((city.equals("अकोला"))) {
            citymessage = "कार्यक्रमाची तपशील :- " +
                    "%0aदिदिनांक : २१ सप्टेंबर २०१९ " +
                    "%0aवेळ : सायंकाळी ४ ते ९ " +
                    "%0aठिकाण :इंद्रप्रस्थ हॉल, दुर्गा चौक, अकोला %0a";
        }
        else  if((city.equals("अमरावती"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aददिनांक : २२ सप्टेंबर २०१९" +
                    "%0aवेळ : सायंकाळी ४ ते ९ " +
                    "%0aठिकाण :अभियंता भवन, शेगाव नाका, अमरावती %0a";
        }
        else    if((city.equals("नागपूर"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक :२३ सप्टेंबर २०१९ " +
                    "%0aवेळ : सायंकाळी ४ ते ९ " +
                    "%0aठिकाण : विदर्भ साहित्य संमेलन हॉल, झाँसी राणी चौक, नागपूर%0a";
        }
     else  if((city.equals("चंद्रपूर"))){
            citymessage="कार्यक्रमाची तपशील :- " +
                    "%0aदिनांक :२४ सप्टेंबर २०१९ " +
                    "%0aवेळ :सायंकाळी ४ ते ९ " +
                    "%0aठिकाण :कणक्या परमेश्वरी मंदिर हॉल, गांधी चौक, चंद्रपूर %0a";
        }
        // The thank-you line, a %0a break, then the city text or nothing.
        String message="माझी महालक्ष्मी स्पर्धेत भाग घेतल्याबद्दल धन्यवाद.%0a" +
                citymessage;


        //phone number
        String contact_number=getIntent().getStringExtra("contact");
        String encodedContact;
        String encodedMessage;
        try {
            // String.valueOf turns a missing contact into the text "null" instead of throwing, and
            // digits pass through the encoder unchanged. For the message, "a%0ab c" decodes to
            // "a", a newline, "b c", and re-encodes to "a%0Ab+c"; Devanagari letters become their
            // UTF-8 bytes in %XX form.
            encodedContact = URLEncoder.encode(String.valueOf(contact_number), "UTF-8");
            //the texts mark their line breaks as %0a: decode them, then encode the whole message
            encodedMessage = URLEncoder.encode(URLDecoder.decode(message, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch is not expected to run;
            // rethrowing unchecked keeps the checked exception out of the method signature.
            throw new IllegalStateException(e);
        }
        // All data travels in the query string; "%2B91" is an encoded "+91" placed before the
        // number, and the message is already percent-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://sms-gateway.example/submitsms.jsp?user=SMS_USER&key=YOUR_SMS_KEY&mobile=%2B91" +encodedContact+"&message="+encodedMessage+"&senderid=SENDER&accusage=1&unicode=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The SMS reply does not affect navigation; a reply that is not JSON
                            // is only printed.
                            JSONObject jsonObject = new JSONObject(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Uses the application context, so the toast can still show after this
                        // activity has started Screen5.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is empty because every SMS field is already in the URL.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        //adding the string request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }



}
