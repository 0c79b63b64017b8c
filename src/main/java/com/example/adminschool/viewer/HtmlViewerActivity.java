/*
 * Renders the report HTML held in Site.HTML_CONTENT[0] in a WebView and prints it through the
 * system print service. The "process" extra names the print job, defaulting to "Report", and also
 * chooses the page: a name containing "Ledger" prints on landscape A4, anything else on portrait
 * A4.
 */
package com.example.adminschool.viewer;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

//shows the report in Site.HTML_CONTENT[0] and prints it
public class HtmlViewerActivity extends AppCompatActivity {
    private WebView myWebView;
    private String process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_viewer);

        process = getIntent().getStringExtra("process");
        if (process == null) process = "Report";

        myWebView = findViewById(R.id.myWebView);
        // A plain WebViewClient keeps any link the user follows inside this WebView instead of
        // handing it to a browser.
        myWebView.setWebViewClient(new WebViewClient());
        // The server base URL lets relative image and style paths in the report resolve against
        // the server.
        myWebView.loadDataWithBaseURL(Server.project_server[0], Site.HTML_CONTENT[0], "text/html", "UTF-8", null);

        findViewById(R.id.btnPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                // The match is case-sensitive: "Student Ledger" prints landscape, while "student
                // ledger" prints portrait.
                builder.setMediaSize(process.contains("Ledger") ? PrintAttributes.MediaSize.ISO_A4.asLandscape() : PrintAttributes.MediaSize.ISO_A4);
                printManager.print(process, myWebView.createPrintDocumentAdapter(process), builder.build());
            }
        });
    }
}
