/*
 * Header bar that inflates its own layout, makes the back button and logo finish the attached
 * activity, and opens or closes a dropdown menu from a menu button. The menu is rebuilt on each
 * opening inside a container supplied through setMenuData, from the titles, icons and intents set
 * beforehand, so those setters must run before the first toggle. setActivity must be called before
 * the back and logo clicks do anything, and the show flags must be set before initialize.
 */
package com.com.isc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.adapter.SmallMenuAdapter;
import com.com.isc.menu.AppConfig;
import com.valvirix.bts.R;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Used to inflate the menu and to read the demo suffix. toggleMenu casts it to Activity, so it
     * must be one when the menu opens.
     */
    private Context context;
    private View rootView;
    private ImageView menuButton;
    private Activity activity;
    private ImageView backButton;
    private ImageView logoView;
    private TextView headerText;
    private ImageView optionButton;
    private String[] menuItems = null;
    private RelativeLayout menuContainer;
    public boolean menuEnabled = true;
    private ListView menuList;
    public boolean showHelp = false;
    public boolean showPlus = false;
    public boolean showOptions = false;
    private Intent[] intents = null;
    /**
     * Captured once in initViews, so later layouts use the screen width from construction time.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView helpIcon;
    private ImageView plusIcon;
    private ImageView overlay;
    private int menuIconIds[];

    public ActionBar(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With this bar as root and attach set to true, the layout's children are added to the bar
        // and rootView is the bar itself. findViewById and rootView.findViewById therefore search
        // the same views.
        rootView = inflater.inflate(R.layout.component_global_actionbar,
                this);
        initViews();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs); //calling the super of RelativeLayout
        this.context = context;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.component_global_actionbar,
                this);
        initViews();
    }

    private void initViews() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        logoView = (ImageView) findViewById(R.id.imageviewmeli);
        backButton = (ImageView) findViewById(R.id.imageView3);
        logoView = (ImageView) findViewById(R.id.imageView);
        // From here on logoView holds the imageviewmeli view, so that is the view shown and given
        // the click handler.
        logoView = (ImageView) findViewById(R.id.imageviewmeli);
        logoView.setImageResource(R.drawable.logo2);
        logoView.setVisibility(View.VISIBLE);
        optionButton = (ImageView) findViewById(R.id.imageView1);
        headerText = (TextView) findViewById(R.id.textView1);
        // Uses the same id as optionButton, so both fields hold one view, and hiding the option
        // button in setOptionState also hides this menu button.
        menuButton = (ImageView) rootView.findViewById(R.id.imageView1);
        // onClick matches tag 0 to open or close the menu.
        menuButton.setTag(0);
        menuButton.setOnClickListener(this);
        helpIcon = (ImageView) rootView.findViewById(R.id.help_icon);
        plusIcon = (ImageView) rootView.findViewById(R.id.plus_icon);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without setActivity, this click does nothing.
                if (activity != null)
                    activity.finish();
            }
        });
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                    activity.finish();
            }
        });
    }

    /**
     * Applies the flags set before it: the help icon shows when showHelp is set and the plus icon
     * when showPlus is set. It hides neither, so icons a screen has shown stay visible.
     */
    public void initialize() {
        if (showHelp)
            helpIcon.setVisibility(View.VISIBLE);
        if (showPlus)
            plusIcon.setVisibility(View.VISIBLE);
    }

    public void disableLogoClick() {
        logoView.setClickable(false);
    }

    public void setHeaderTextWithSize(String headerText, float size) {
        // In test mode, the demo_title string is appended to every header text.
        if (AppConfig.isTestMode)
            this.headerText.setText(headerText +
                    context.getString(R.string.demo_title));
        else
            this.headerText.setText(headerText);
        // The size is in scaled pixels, the unit TextView.setTextSize(float) uses.
        this.headerText.setTextSize(size);
    }

    /**
     * Sets data used for building up menu.
     *
     * @param menuItems    menu item titles.
     * @param iconsId      menu item icons.
     * @param menuContainer the view group containing the menu.
     */
    public void setMenuData(String[] menuItems, int[] iconsId, RelativeLayout menuContainer) {
        this.menuItems = menuItems;
        this.menuIconIds = iconsId;
        this.menuContainer = menuContainer;
    }

    /**
     * Toggles menuList.
     */
    public void toggleMenu() {
        // menuEnabled true means the menu is closed and this call opens it. Closing hides and
        // removes the overlay and list, and each opening adds a fresh pair to the container.
        if (this.menuEnabled) {
            // Requires setMenuData first, since menuContainer is used directly below.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            // Inflated against the container but not attached, then appended with addView at index
            // -1. It is made clickable so that taps on it reach its listener and close the menu.
            overlay = (ImageView) inflater.inflate(R.layout.transparent_background,
                    this.menuContainer, false);
            menuContainer.addView(overlay, -1);
            overlay.setVisibility(VISIBLE);
            overlay.setClickable(true);
            menuList = (ListView) inflater.inflate(R.layout.component_menu,
                    this.menuContainer, false);
            // A new adapter is built on every opening from the current titles, intents and icons,
            // so changes made through the setters show on the next open.
            SmallMenuAdapter smallMenuAdapter = new SmallMenuAdapter
                    (this.context, this.menuContainer, R.layout.component_global_smallmenu,
                            this.menuItems, this.intents, this.menuIconIds);
            menuList.setAdapter(smallMenuAdapter);
            menuList.setBackgroundResource(R.drawable.shape);
            RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The menu takes half the screen width and starts at the middle, so it fills the right
            // half. On a 1080-pixel screen, both the width and the left margin are 540.
            menuLayoutParams.width = screenWidth * 3 / 6;
            menuLayoutParams.leftMargin = screenWidth * 3 / 6;
            // This bar's bottom within its own parent, less 20 pixels, becomes the menu's top
            // offset inside the container.
            menuLayoutParams.topMargin = getBottom() - 20;
            menuList.setLayoutParams(menuLayoutParams);
            menuList.setVisibility(VISIBLE);
            this.menuContainer.addView(menuList, menuLayoutParams);
            this.bringToFront();
            // Tapping the overlay closes the menu the same way as the else branch, so both paths
            // leave menuEnabled true and remove both views.
            overlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuList.setVisibility(GONE);
                    overlay.setClickable(false);
                    overlay.setVisibility(GONE);
                    menuContainer.removeView(menuList);
                    menuContainer.removeView(overlay);
                    menuEnabled = true;
                }
            });
            menuEnabled = false;
        } else {
            menuList.setVisibility(GONE);
            overlay.setClickable(false);
            overlay.setVisibility(GONE);
            menuContainer.removeView(menuList);
            menuContainer.removeView(overlay);
            menuEnabled = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only menuButton registers this listener, with tag 0; any other tag falls through with no
        // action.
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 0: {
                this.toggleMenu();
                break;
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hiding uses GONE, so the back button takes no space. A null Boolean throws on unboxing.
     */
    public void setBackState(Boolean state) {
        if (state)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.GONE);
    }

    /**
     * Replaces the context used later by toggleMenu and the demo suffix. Views already inflated
     * keep the original context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setHeaderText(String string) {
        if (AppConfig.isTestMode) {
            this.headerText.setText(string + context.getString(R.string.demo_title));
        } else {
            this.headerText.setText(string);
        }
    }

    public void setHeaderTextSize(int size) {
        this.headerText.setTextSize(size);
    }

    public void setIntents(Intent[] intents) {
        this.intents = intents;
    }

    public void setOptionState(boolean state) {
        // Showing the button again does not restore the icons' earlier layout params.
        if (state) {
            optionButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, and the help and plus icons are then placed at
            // fixed offsets from the right edge. On a 1080-pixel screen, help sits at left 1030,
            // top 10, and plus at left 930, top 25.
            optionButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = screenWidth - 50;
            layoutParams.topMargin = 10;
            helpIcon.setLayoutParams(layoutParams);

            layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = screenWidth - 150;
            layoutParams.topMargin = 25;
            plusIcon.setLayoutParams(layoutParams);
        }
    }
}
