/*
 * Handles an intent carrying a URI: starts AppActivity if it is not running, stores the URI's
 * query string in AppActivity.webqueryString, then finishes without showing anything.
 */
package com.renlelia.paohuzi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class JumpActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppActivity.instance == null){
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String queryString = uri.getQuery();
            // A URI without a query leaves the previously stored value in place.
            if(queryString != null){
                AppActivity.webqueryString = queryString;
            }
            System.out.println("queryString:" + queryString);
        }
        finish();
    }
}
