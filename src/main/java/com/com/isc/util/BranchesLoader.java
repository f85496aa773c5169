package com.com.isc.util;

import android.content.Context;

import com.valvirix.bts.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;

/**
 * Reads res/raw/branches: a JSON array with one object a branch, keyed by the column names of the
 * branches table (branch_code, branch_name, ..., branch_extra), all values strings.
 * On any read or parse error, the previous result is returned, which is null on the first call.
 */
public class BranchesLoader {
    JSONArray branches = null;

    public BranchesLoader() {
    }

    public JSONArray loadBranches(Context context) {

        // The lines are joined without newlines and parsed as a single JSON array.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.branches)));
        StringBuffer buffer = new StringBuffer();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String json = buffer.toString();

            branches = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return branches;
    }
}
