/*
 * Plots a line chart of transaction records passed in the transactionBalance extra and shows
 * details for a tapped point. onCreate splits the extra into newline-separated records of seven
 * ^-separated fields. It stores each record as a TransferData in balanceEntries and adds one point
 * per record to a single XYSeries. It then styles an achartengine renderer and places the chart
 * view under the parent_chart layout. The click listener maps a tapped point back to records by
 * matching its x value against each record's month field, so the series and balanceEntries must be
 * built from the same records.
 */
package com.valvirix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.com.isc.model.TransferData;
import com.com.isc.util.FormatUtil;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ShowChartActivity extends Activity {
    private String[] monthNames;
    private GraphicalView chartView;
    private int seriesColor = Color.rgb(0, 255, 255);
    private int axisColor = Color.LTGRAY;
    private int chartBackColor = Color.BLACK;
    private int viewBackColor = Color.BLACK;
    private int labelColor = Color.DKGRAY;
    private int gridColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int pointColor = Color.rgb(0, 255, 64);
    private int highlightColor = Color.WHITE;
    ArrayList<TransferData> balanceEntries = new ArrayList<TransferData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        monthNames = new String[]{
                getString(R.string.month1), getString(R.string.month2),
                getString(R.string.month3), getString(R.string.month4),
                getString(R.string.month5), getString(R.string.month6),
                getString(R.string.month7), getString(R.string.month8),
                getString(R.string.month9), getString(R.string.month10),
                getString(R.string.month11), getString(R.string.month12)
        };
        Intent intent = getIntent();
        // Every line of this extra needs at least seven ^-separated tokens, or nextToken throws
        // NoSuchElementException. A null extra fails at split.
        String xValue = intent.getStringExtra("transactionBalance");
        List<String> trait = new ArrayList<String>(Arrays.asList(xValue.split("\n")));

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.parent_chart, null);
        View chartDescription = layout.findViewById(R.id.text);
        TextView textView = (TextView) chartDescription;
        textView.setText(R.string.chartDesc);
        XYSeries series = new XYSeries(getString(R.string.accountBalance));

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);

        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(seriesColor);
        seriesRenderer.setPointStyle(PointStyle.CIRCLE);
        seriesRenderer.setFillPoints(true);
        seriesRenderer.setLineWidth(1.0f);
        seriesRenderer.setDisplayChartValues(true);


        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        // Largest y value seen, used after the loop to set the top of the y axis. It starts at 0,
        // so if every amount is negative the axis top stays at 0.
        int max = 0;
        for (int i = 0; i < trait.size(); i++) {
            String obj = trait.get(i);
            StringTokenizer tokenizer = new StringTokenizer(obj, "^");
            // Token order is amount, month, time, status, reference, account, branch; any tokens
            // after the seventh are ignored.
            String amount = tokenizer.nextToken();
            String month = tokenizer.nextToken();
            String time = tokenizer.nextToken();
            String status = tokenizer.nextToken();
            String reference = tokenizer.nextToken();
            String accountNo = tokenizer.nextToken();
            String branch = tokenizer.nextToken();
            // x axis is the second token, y axis the first
            double balance = Double.valueOf(Integer.valueOf(month));
            int xtoken = Integer.valueOf(amount);
            if (xtoken > max) {
                max = xtoken;
            }
            TransferData transferData = new TransferData();
            transferData.setBalance(xtoken);
            transferData.setMonth(month);
            transferData.setTime(time);
            transferData.setStatus(Integer.valueOf(status));
            transferData.setReference(reference);
            transferData.setAccount(accountNo);
            transferData.setBranch(branch);
            balanceEntries.add(transferData);
            series.add(balance, Double.valueOf(amount));
        }

        renderer.addSeriesRenderer(seriesRenderer);
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(highlightColor);
        renderer.setBackgroundColor(chartBackColor);
        renderer.setChartTitle(getString(R.string.balanceAnalyze));
        renderer.setChartTitleTextSize(15.0f);
        renderer.setShowLegend(true);
        renderer.setShowLabels(true);
        renderer.setAxesColor(axisColor);
        renderer.setLabelsTextSize(12f);
        renderer.setXLabels(20);
        renderer.setShowAxes(true);
        renderer.setZoomButtonsVisible(true);
        renderer.setExternalZoomEnabled(true);
        renderer.setClickEnabled(true);
        renderer.setAntialiasing(true);
        renderer.setShowGrid(true);
        renderer.setFitLegend(true);
        renderer.setXLabelsAngle(45f);
        renderer.setInScroll(true);
        renderer.setZoomEnabled(true, true);
        renderer.setPointSize(3f);
        renderer.setLegendTextSize(20f);
        renderer.setBarSpacing(0.3);
        renderer.setLabelsColor(labelColor);
        renderer.setGridColor(gridColor);
        renderer.setPanEnabled(true, true);


        renderer.setXLabelsColor(textColor);

        // max/15 is integer division. The sum is computed as an int before the cast, so a max
        // above 2013265919 wraps negative.
        renderer.setYAxisMax((double) (max + (max / 15)));
        renderer.setYLabelsColor(0, pointColor);
        renderer.setYTitle(getString(R.string.account_balance));

        // The dataset holds one series and the renderer one series renderer, and the two are
        // paired by index 0.
        chartView = ChartFactory.getLineChartView(getBaseContext(), dataset,
                renderer);
        layout.addView(chartView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        chartView.setBackgroundColor(viewBackColor);
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vr) {
                // getCurrentSeriesAndPoint returns null when the tap hits no point, and then no
                // toast is shown.
                SeriesSelection seriesSelection = chartView.getCurrentSeriesAndPoint();
                if (seriesSelection != null) {
                    seriesSelection.getSeriesIndex();
                    // The x value is truncated to an int. Since x values come from integer months,
                    // the match below is exact: a tap at x 3.0 gives 3 and selects records whose
                    // month parses to 3.
                    int seriesIndex = (int) seriesSelection.getXValue();
                    String name = "";
                    // The loop does not stop at a match, so when several records share a month,
                    // the last one's text wins. With no match, name stays empty and an empty toast
                    // is shown.
                    for (int k = 0; k < balanceEntries.size(); k++) {
                        TransferData transferData = balanceEntries.get(k);
                        double balance = Double.valueOf(Integer.valueOf(transferData.getMonth()));
                        double dataValue = balance;
                        if (dataValue == seriesIndex) {
                            name = getString(R.string.accountBalance)
                                    + " " + transferData.getBalance()
                                    + "\n" + FormatUtil.formatStatus(transferData.getStatus())
                                    + " " + getString(R.string.amount) + " "
                                    + transferData.getAmount()
                                    + "\n" + getString(R.string.date)
                                    + " " + transferData.getMonth() + "\\" + transferData.getTime()
                                    + "\n" + getString(R.string.branchCode) + " "
                                    + transferData.getBranchCode() + "\n";
                        }
                    }
                    seriesSelection.getValue();
                    Toast.makeText(getBaseContext(), name, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLayoutInflater().inflate(R.layout.parent_chart, null);
    }

}
