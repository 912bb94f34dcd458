/*
 * Runs a single-photo editor. It loads the picture named by the IMAGE_PATH extra and keeps an
 * uncropped copy as the movable foreground (sourceBitmap, shown in originalImage and maskImage). A
 * square center crop serves as the backdrop (originalBitmap, workingBitmap), shown blurred behind
 * it in backImage. The bottom menu opens one tool panel at a time and records its index in
 * menuMode; that panel's controls write pending fields and preview at once, and the top bar's
 * saveLayout or closeLayout then copies pending into active state or reapplies the active state.
 * Cropping the photo, picking a background picture and cropping that picture run in other
 * activities and come back through onActivityResult as request codes 3, 1 and 2, with bitmaps
 * handed over in static fields. The done item renders captureLayout to a file and passes its path
 * to FinalImageSaveActivity.
 */
package darkshadow.photo_3d.collage.image.editor.maker.ui.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zomato.photofilters.imageprocessors.Filter;

import darkshadow.photo_3d.collage.image.editor.maker.R;
import darkshadow.photo_3d.collage.image.editor.maker.a.FontAdapter;
import darkshadow.photo_3d.collage.image.editor.maker.a.IconMenuAdapter;
import darkshadow.photo_3d.collage.image.editor.maker.a.PatternAdapter;
import darkshadow.photo_3d.collage.image.editor.maker.a.SwatchAdapter;
import darkshadow.photo_3d.collage.image.editor.maker.b.StickerFragment;
import darkshadow.photo_3d.collage.image.editor.maker.c.AdConfig;
import darkshadow.photo_3d.collage.image.editor.maker.c.BitmapBlurUtils;
import darkshadow.photo_3d.collage.image.editor.maker.c.BitmapLoader;
import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.c.EditorData;
import darkshadow.photo_3d.collage.image.editor.maker.c.ImageFilterUtils;
import darkshadow.photo_3d.collage.image.editor.maker.c.ItemClickListener;
import darkshadow.photo_3d.collage.image.editor.maker.model.BottomItem;
import darkshadow.photo_3d.collage.image.editor.maker.model.FilterItem;
import darkshadow.photo_3d.collage.image.editor.maker.model.FrameItem;
import darkshadow.photo_3d.collage.image.editor.maker.model.StickerItem;
import darkshadow.photo_3d.collage.image.editor.maker.ui.FinalImageSaveActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.MainActivity;

import dwi.app.mylib.mask.MaskableFrameLayout;
import dwi.app.mylib.mask.TouchImageView;
import dwi.app.mylib.stickerview.DrawableSticker;
import dwi.app.mylib.stickerview.FontProvider;
import dwi.app.mylib.stickerview.Sticker;
import dwi.app.mylib.stickerview.StickerView;
import dwi.app.mylib.stickerview.TextSticker;

import id.zelory.compressor.Compressor;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single SeekBar listener for the panel sliders, telling them apart by view id in
 * onProgressChanged. It also receives taps on the text tool icons through onMenuItemSelected,
 * because setupTextControls hands this activity to IconMenuAdapter as its context.
 */
public class ImageEditingActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, IconMenuAdapter.IconMenuListener {

    /**
     * Static hand-off for the crop screen started with request 3. The bottom menu stores the
     * currently displayed foreground bitmap here before starting CropImageActivity, and
     * onActivityResult reads it back when that request returns RESULT_OK. Being static, it
     * outlives this activity instance.
     */
    public static Bitmap sharedBitmap;

    static {
        // Loads the native library once per process, when the class is first initialized, so it is
        // present before applyFilterProcessor runs any Filter. If the library cannot be found,
        // UnsatisfiedLinkError is thrown here and the class fails to initialize.
        System.loadLibrary("NativeImageProcessor");
    }

    LinearLayout topMenu;
    LinearLayout captureLayout;

    /**
     * Backdrop base that blurring reads from. It starts as the square crop of the photo.
     * applyFilterProcessor replaces it with the filtered backdrop, revertFilter resets it to
     * workingBitmap, and a cropped background picture (request 2) replaces it outright.
     */
    Bitmap originalBitmap;
    /**
     * Uncropped foreground bitmap. Every filter starts from this, never from what is on screen, so
     * filters do not stack. flipImages mirrors it and the crop result (request 3) replaces it.
     */
    Bitmap sourceBitmap;
    /**
     * Unfiltered backdrop that applyFilterProcessor scales and filters. It shares one object with
     * originalBitmap after initEditor until a filter or a flip makes new bitmaps.
     */
    Bitmap workingBitmap;

    Animation slideUpAnim;
    Animation slideDownAnim;
    /**
     * Index of the open bottom-menu panel, which saveLayout and closeLayout switch on. Positions 4
     * and 5 open the crop screen and the sticker browser without touching it, so it keeps the
     * previous panel's value. Mode 6 (text) has no save or revert case.
     */
    int menuMode;

    TextView toolbarTitle;
    ImageView backImage, originalImage;
    /**
     * Gives originalImage pinch and pan. update() is called after each new bitmap is set on the
     * view, so the attacher re-reads the drawable's size.
     */
    PhotoViewAttacher photoAttacher;
    RelativeLayout gravityLayout;
    MaskableFrameLayout maskLayout;
    TouchImageView maskImage;

    RecyclerView bottomMenu;
    LinearLayoutManager bottomMenuLayoutManager;
    BottomMenuAdapter bottomAdapter;

    View fitLayout;
    SeekBar fitSeekBar;
    TextView fitValueText;
    ImageView originalIcon, fullIcon, fitIcon, leftIcon, rightIcon;
    TextView originalText, fullLabel, fitLabel, rightScaleLabel, leftScaleLabel;
    RelativeLayout fitParamLayout;

    View blurLayout;
    TextView blurToggleText, blurPercentText;
    ImageView blurToggleIcon;
    SeekBar blurSeekBar;
    /**
     * Shared progress dialog. BlurTask shows it before each blur and dismisses it when the result
     * is drawn; the isShowing checks there let overlapping tasks reuse one dialog.
     */
    ProgressDialog loadingDialog;

    View filterLayout;
    RecyclerView filterList;
    LinearLayoutManager filterLayoutManager;
    ProgressBar progressBar;

    View adjustLayout;
    SeekBar lightnessSeekBar, contrastSeekBar, warmthSeekBar, saturationSeekBar, fadeSeekBar;
    ImageView lightIcon, contrastIcon, warmthIcon, saturationIcon, fadeIcon;
    TextView lightLabel, contrastLabel, warmthLabel, saturationLabel, fadeLabel;

    View rotateLayout;
    SeekBar angleSeekBar, zoomSeekBar;
    TextView rotateText, angleText, zoomText;
    ImageView flipIcon, rotateIcon, angleIcon, zoomIcon;
    TextView flipLabel, rotateLabel, angleLabel, zoomLabel;

    View backgroundLayout;
    RecyclerView colorList;
    ImageView blurBackgroundImage;
    LinearLayoutManager colorLayoutManager;
    ColorAdapter colorAdapter;

    ViewPager stickerPager;
    SmartTabLayout stickerTabs;
    StickerView stickerView;
    LinearLayout stickerFullLayout, mainLayout;
    LinearLayout stickerConfirm, stickerCancel;
    TextView stickerCountText;

    View textLayout;
    RecyclerView mainMenuList;
    LinearLayoutManager mainMenuLayoutManager;
    IconMenuAdapter mainMenuAdapter;
    RecyclerView textColorList;
    LinearLayoutManager textColorLayoutManager;
    SwatchAdapter textColorAdapter;
    RecyclerView fontColorList;
    LinearLayoutManager fontColorLayoutManager;
    SwatchAdapter fontColorAdapter;
    RecyclerView shadowColorList;
    LinearLayoutManager shadowColorLayoutManager;
    SwatchAdapter shadowColorAdapter;
    RecyclerView patternList;
    LinearLayoutManager patternLayoutManager;
    PatternAdapter patternAdapter;
    RecyclerView fontList;
    LinearLayoutManager fontLayoutManager;
    FontAdapter fontAdapter;

    TextView originalLabel, embossLabel, debossLabel, normalLabel, solidLabel, innerLabel, outerLabel;

    View frameLayout;
    TextView frameLabel, frameValueText;
    SeekBar frameSeekBar;
    RecyclerView frameList;
    LinearLayoutManager frameLayoutManager;
    FrameAdapter frameAdapter;

    private InterstitialAd interstitialAd;

    LinearLayout fontOptionsLayout;
    LinearLayout fontBackButton, fontView;
    LinearLayout textColorView, textColorBackButton;
    LinearLayout shadowView, shadowBackButton;
    LinearLayout blurView, blurBackButton;
    LinearLayout patternView, patternBackButton;

    FontProvider fontManager;
    List<String> fontNames;
    TextSticker textSticker;
    SeekBar radiusSeekBar;
    SeekBar stickerBlurSeekBar;

    Activity activity = this;
    /**
     * Path of the photo being edited, read from the intent in initEditor. isLandscape later
     * decodes only the bounds at this path to choose left/right or top/bottom alignment.
     */
    String imagePath = "";
    ArrayList<BottomItem> bottomItems = new ArrayList<>();
    /**
     * Bottom-menu position stored as text, with "" meaning no item is highlighted.
     * onBindViewHolder parses it back to an int to compare with each row's position.
     */
    String selectedBottomItem = "";

    /**
     * Filter kept by the last save of the filter panel, or null if none was kept. revertFilter
     * reapplies it, or restores the unfiltered bitmaps when it is null.
     */
    Filter appliedFilter = null;
    /**
     * Filter most recently tapped in the list. commitFilter promotes it to appliedFilter; it stays
     * null until the first tap, so saving before any tap changes nothing.
     */
    Filter pendingFilter = null;

    /**
     * Blur level kept by the last save. The starting value of 10 matches the radius initEditor
     * uses for the first blurred backdrop, so reverting before any save redraws the same picture.
     */
    int blurLevel = 10;
    /**
     * Latest level from the blur slider. It only becomes blurLevel when commitBlur runs.
     */
    int savedBlurLevel = 0;
    /**
     * Backdrop that revertBlur blurs when it is set. It stays null until a background picture is
     * picked, a filter is saved or a blur is saved; while null, revertBlur uses originalBitmap.
     */
    Bitmap backupBitmap = null;
    /**
     * Latest blur input, which commitBlur promotes to backupBitmap and blurs at the kept
     * level. BlurTask writes it from its background thread.
     */
    Bitmap savedBitmap = null;

    /**
     * Adjustment kind kept by the last save: 1 lightness, 2 contrast, 3 warmth, 4 saturation, 5
     * fade. The pending twin below is set by the five kind buttons, and the value pair holds the
     * slider progress.
     */
    int activeAdjust = 1;
    int pendingAdjust = 1;
    /**
     * Only one adjustment kind and value is remembered. Saving contrast after lightness, for
     * example, makes restoreAdjustment reapply only the contrast value.
     */
    int activeAdjustValue = 5;
    int pendingAdjustValue = 5;

    /**
     * Background mode: 1 is the blurred picture, 2 is a flat color. The color field holds the
     * color int chosen in ColorAdapter, and 0 is unused until a swatch is tapped.
     */
    int activeBgMode = 1;
    int pendingBgMode = 1;
    int activeBgColor = 0;
    int pendingBgColor = 0;

    /**
     * Frame mode: 1 is no frame, 2 is a mask frame. The value is the mask resource id from
     * FrameItem, and the progress is the frame scale in percent.
     */
    int activeFrameMode = 1;
    int pendingFrameMode = 1;
    int activeFrameValue = 0;
    int pendingFrameValue = 0;
    /**
     * A progress of 90 gives the 0.9 scale that initEditor sets on maskLayout, so the kept state
     * matches the first layout.
     */
    int activeFrameProgress = 90;
    int pendingFrameProgress = 90;

    /**
     * backImage rotation recorded when a quarter-turn is saved (rotate mode 1); revertRotation
     * turns all three image views back to it.
     */
    int savedRotation = 0;
    /**
     * Zoom progress in percent; 100 means a scale of 1.0 in applyZoom.
     */
    int activeZoomProgress = 100;
    int pendingZoomProgress = 100;
    /**
     * Angle progress is offset by 180, so 180 means 0 degrees, 90 means -90 and 270 means +90.
     */
    int activeAngle = 180;
    int pendingAngle = 180;
    /**
     * Rotate mode: 0 not used yet, 1 quarter-turn button, 2 free-angle slider. The angle and
     * rotation buttons set the active mode on first use so a revert has a mode to restore.
     */
    int activeRotateMode = 0;
    int pendingRotateMode = 0;
    // Flip state: "correct" is unflipped, "incorrect" is mirrored
    String activeFlip = "correct";
    /**
     * Pending flip. flipBtn toggles it and mirrors the images at once, and revertRotation compares
     * it with activeFlip to undo an unsaved flip.
     */
    String pendingFlip = "correct";

    /**
     * Fit mode: 0 initial, 1 center crop, 2 center inside, 3 full, 4 top or left, 5 bottom or
     * right. revertFit treats 0 like 3, which matches the fit icon initEditor highlights.
     */
    int activeFitMode = 0;
    int pendingFitMode = 0;
    int activeFitProgress = 100;
    int pendingFitProgress = 100;

    /**
     * Background swatches. initColorPalette appends 111 tints, 74 shades and 11 greys, 196 entries
     * in all.
     */
    ArrayList<Integer> colorPalette = new ArrayList<>();
    /**
     * Text sticker that the color, font, shadow, pattern, effect and edit tools act on. It is null
     * until a text sticker is added or tapped, and each tool shows the alert Snackbar instead of
     * acting while it is null.
     */
    TextSticker selectedSticker = null;

    int shadowColor = R.color.BG_Color;
    /**
     * Shadow blur radius passed to setShadow together with shadowColor. The radius slider and the
     * shadow swatches both reuse the other's last value.
     */
    int shadowRadius = 2;
    float stickerAlpha = 0;
    /**
     * Effect mode 1 means a blur style is active, so the effect slider changes its radius; emboss,
     * deboss and original set 0, and the slider then changes nothing.
     */
    int effectMode = 0;
    /**
     * Blur radius for the text effect. The slider sets it to progress + 1, so progress 0 still
     * gives radius 1, because a BlurMaskFilter radius must be above zero.
     */
    int effectBlurRadius = 8;
    BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
    /**
     * Pattern drawable ids, indexed by position in patternList when a pattern is tapped.
     */
    int[] patternIds = EditorData.getPatterns();
    ArrayList<Integer> fontColors = new ArrayList<>();
    ArrayList<Integer> shadowColors = new ArrayList<>();
    ArrayList<Integer> textColors = new ArrayList<>();
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Highlighted frame position as text. "0" marks the first, no-frame entry at start.
     */
    String selectedFrame = "0";


    /**
     * Adds the tab strip for the sticker browser and gives each pager position its own icon. The
     * bottom menu's position 5 later attaches a ten-page adapter to stickerPager and binds it to
     * these tabs.
     */
    private void setupStickerTabs() {
        ViewGroup root = findViewById(R.id.tab);
        root.addView(LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, root, false));

        stickerPager = findViewById(R.id.viewpager);
        stickerTabs = findViewById(R.id.viewpagertab);

        final LayoutInflater inflater = LayoutInflater.from(stickerTabs.getContext());

        stickerTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.custom_tab_icon, container, false);
                // Positions 0 to 9 each map to one icon, and any other position throws, so the
                // pager can hold at most ten pages; the browser builds exactly ten.
                switch (position) {
                    case 0:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }


                return imageView;
            }
        });
    }

    /**
     * Creates the interstitial, sets a listener and starts loading; any exception while doing so
     * is printed and the editor carries on without an ad. onDestroy releases the ad.
     */
    private void loadInterstitialAd() {

        AdConfig.init();

            try {
                interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_ads4));
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // A full-screen, non-cancelable progress dialog covers the screen for
                        // about one second after the ad loads, before the ad is shown.
                        final ProgressDialog progressDialog = new ProgressDialog(ImageEditingActivity.this);
                        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        progressDialog.setMessage("Loading Ads");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The ad is shown only if the dialog is still up when the delay
                                // ends, so a dialog closed some other way also cancels the show.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    interstitialAd.show();
                                }
                            }
                        }, 1000);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                interstitialAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }


    }

    /**
     * Routes the panel sliders to onProgressChanged and wires the sticker browser's confirm and
     * cancel buttons. Needs bindViews to have run first, since every field used here is null
     * before it.
     */
    private void setupListeners() {
        fitSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        lightnessSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        warmthSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        fadeSeekBar.setOnSeekBarChangeListener(this);
        angleSeekBar.setOnSeekBarChangeListener(this);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        // A SeekBar keeps a single listener, and setupTextControls later sets its own listener on
        // radiusSeekBar, which replaces this one.
        radiusSeekBar.setOnSeekBarChangeListener(this);
        frameSeekBar.setOnSeekBarChangeListener(this);

        stickerConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Scans the 392 shared entries that StickerLoadTask builds (named s0 to s391) and
                // adds one DrawableSticker for each entry marked selected. The drawable id is
                // looked up by that name; getIdentifier returns 0 for a name with no drawable.
                for (int j = 0; j < 392; j++) {
                    if (MainActivity.stickerItems.get(j).isSelected()) {
                        int resourceId = getResources().getIdentifier(MainActivity.stickerItems.get(j).getName(), "drawable", getPackageName());
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), resourceId)));
                    }
                }
                // Closing the browser also starts a reload of the shared list with nothing
                // selected, so the same stickers are not added again next time.
                closeStickerBrowser();

            }
        });

        stickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeStickerBrowser();
            }
        });
    }

    /**
     * Starts the system picker for any image type with request code 1. onActivityResult forwards
     * the chosen picture to CropActivity with request 2.
     */
    private void openImagePicker() {

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 1);
    }

    /**
     * Prepares the editing state once per screen. It loads and compresses the photo twice, one
     * copy square-cropped for the backdrop and one uncropped for the foreground, then blurs the
     * backdrop a second later and builds the palettes and the bottom and frame lists.
     */
    private void initEditor() {

        // Highlights the third fit icon, the one fitFull highlights, matching activeFitMode 0,
        // which revertFit restores with resetFitFull.
        setFitIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        bottomMenu.setVisibility(View.VISIBLE);
        topMenu.setVisibility(View.GONE);
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        // The mask frame starts at a 0.9 scale, matching the default frame progress of 90.
        maskLayout.setScaleX(0.9f);
        maskLayout.setScaleY(0.9f);


        photoAttacher = new PhotoViewAttacher(originalImage);
        // Replacing the attacher's double-tap listener drops its default double-tap handling;
        // every callback returns false, so taps fall through.
        photoAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });


        Bundle extras = getIntent().getExtras();
        // The IMAGE_PATH extra is required: getExtras() gives null when the intent has no extras,
        // and the call on it would then throw.
        imagePath = extras.getString(EditorConstants.IMAGE_PATH);

        try {
            // The first compressed copy is cut to a centered square by centerCropSquare and
            // becomes the backdrop base.
            originalBitmap = new Compressor(this).compressToBitmap(new File(imagePath));

            originalBitmap = centerCropSquare(originalBitmap);

            // Shares the same bitmap object, so until something assigns a new bitmap,
            // workingBitmap and originalBitmap both point at the square crop.
            workingBitmap = originalBitmap;

            // The foreground is decoded again rather than shared, so the square crop above never
            // affects it. If decoding throws IOException, the trace is printed and whichever
            // fields were not yet assigned stay null.
            sourceBitmap = new Compressor(this).compressToBitmap(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        backImage.setImageBitmap(originalBitmap);

        originalImage.setImageBitmap(sourceBitmap);

        // Waits about one second on the main thread, then replaces the sharp backdrop with one
        // blurred at radius 10, the starting blurLevel. It reads originalBitmap when the timer
        // ends, not when it starts.
        new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Bitmap blurredBitmap = BitmapBlurUtils.blur(originalBitmap, 1f, 10);
                backImage.setImageBitmap(blurredBitmap);

            }
        }.start();


        blurSeekBar.setKeyProgressIncrement(1);


        initColorPalette();
        colorAdapter = new ColorAdapter(activity, colorPalette);
        colorList.setAdapter(colorAdapter);


        // Empties the old list object, then points the field at the list EditorData returns; the
        // adapter gets that new list.
        bottomItems.clear();
        bottomItems = EditorData.getBottomItems();
        bottomAdapter = new BottomMenuAdapter(getApplicationContext(), bottomItems);
        bottomMenu.setAdapter(bottomAdapter);


        // 37 fully saturated hues, 0 to 360 in steps of 10. setupTextControls replaces this list
        // with EditorData's font colors before any adapter uses it.
        for (int i = 0; i <= 360; i += 10) {
            fontColors.add(toHsvColor(i, 1f, 1f));
        }


        // 37 hues at three saturations give 111 swatches. setupTextControls clears this list and
        // fills it again, so it ends with 111 entries, not 222.
        for (int i = 0; i <= 360; i += 10) {
            shadowColors.add(toHsvColor(i, 0.25f, 1f));
            shadowColors.add(toHsvColor(i, 0.5f, 1f));
            shadowColors.add(toHsvColor(i, 0.75f, 1f));
        }

        frameItems.clear();
        frameItems = EditorData.getFrameItems();
        frameAdapter = new FrameAdapter(getApplicationContext(), frameItems);
        frameList.setAdapter(frameAdapter);

    }

    /**
     * Looks up every view the editor uses and sets up the horizontal layout managers. It must run
     * before initEditor and setupListeners, which read these fields.
     */
    private void bindViews() {


        backImage = findViewById(R.id.backImage);
        originalImage = findViewById(R.id.originalImage);
        captureLayout = findViewById(R.id.captureLayout);
        gravityLayout = findViewById(R.id.gravityLayout);

        maskLayout = findViewById(R.id.maskLayout);
        maskImage = findViewById(R.id.maskImage);


        bottomMenu = findViewById(R.id.bottomMenu);
        bottomMenuLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        bottomMenu.setLayoutManager(bottomMenuLayoutManager);

        topMenu = findViewById(R.id.topMenu);

        fitLayout = findViewById(R.id.fitLayout);
        fitSeekBar = findViewById(R.id.fitSeekbar);
        fitValueText = findViewById(R.id.fitTxtSeekbar);
        originalIcon = findViewById(R.id.original_Image);
        fullIcon = findViewById(R.id.full_Image);
        fitIcon = findViewById(R.id.fit_Image);
        leftIcon = findViewById(R.id.left_Image);
        rightIcon = findViewById(R.id.right_Image);
        originalText = findViewById(R.id.original_Text);
        fullLabel = findViewById(R.id.full_Text);
        fitLabel = findViewById(R.id.fit_Text);
        rightScaleLabel = findViewById(R.id.rightScale);
        leftScaleLabel = findViewById(R.id.leftScale);
        fitParamLayout = findViewById(R.id.fitLayoutParam);


        blurLayout = findViewById(R.id.blurLayout);
        blurToggleText = findViewById(R.id.blurText);
        blurToggleIcon = findViewById(R.id.blurImageOnOff);
        blurPercentText = findViewById(R.id.txtBlurPercentage);
        blurSeekBar = findViewById(R.id.blurSeekbar);


        filterLayout = findViewById(R.id.filterLayout);
        filterList = findViewById(R.id.recyclerView_filter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(filterLayoutManager);
        progressBar = findViewById(R.id.progressBar);

        adjustLayout = findViewById(R.id.adjustLayout);
        lightnessSeekBar = findViewById(R.id.lightnessSeekbar);
        contrastSeekBar = findViewById(R.id.contrastSeekbar);
        warmthSeekBar = findViewById(R.id.warmthSeekbar);
        saturationSeekBar = findViewById(R.id.saturationSeekbar);
        fadeSeekBar = findViewById(R.id.fadeSeekbar);
        lightIcon = findViewById(R.id.lightI);
        contrastIcon = findViewById(R.id.contrastI);
        warmthIcon = findViewById(R.id.hueI);
        saturationIcon = findViewById(R.id.satureI);
        fadeIcon = findViewById(R.id.sharpI);
        lightLabel = findViewById(R.id.lightT);
        contrastLabel = findViewById(R.id.contrastT);
        warmthLabel = findViewById(R.id.hueT);
        saturationLabel = findViewById(R.id.satureT);
        fadeLabel = findViewById(R.id.sharpT);

        rotateLayout = findViewById(R.id.rotateLayout);
        zoomSeekBar = findViewById(R.id.zoomSeekbar);
        angleSeekBar = findViewById(R.id.angleSeekbar);
        rotateText = findViewById(R.id.txtRotate);
        angleText = findViewById(R.id.angleTxtSeekbar);
        zoomText = findViewById(R.id.zoomTxtSeekbar);
        flipIcon = findViewById(R.id.flipRI);
        rotateIcon = findViewById(R.id.rotateRI);
        angleIcon = findViewById(R.id.angleRI);
        zoomIcon = findViewById(R.id.zoomRI);
        flipLabel = findViewById(R.id.flipRT);
        rotateLabel = findViewById(R.id.rotateRT);
        angleLabel = findViewById(R.id.angleRT);
        zoomLabel = findViewById(R.id.zoomRT);

        backgroundLayout = findViewById(R.id.backgroundLayout);
        blurBackgroundImage = findViewById(R.id.blurImageBG);
        colorList = findViewById(R.id.recyclerView_color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);

        stickerCancel = findViewById(R.id.stickerCross);
        stickerConfirm = findViewById(R.id.stickerCheck);

        stickerCountText = findViewById(R.id.stickerCount);
        mainLayout = findViewById(R.id.mainLayout);
        // The editing area starts visible and the full-screen sticker browser hidden;
        // onBackPressed decides what Back does from these two visibilities.
        mainLayout.setVisibility(View.VISIBLE);

        stickerFullLayout = findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);

        stickerView = findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.WHITE);
        // Unlocked so stickers can be moved. The done action locks the view before capture and
        // onResume unlocks it again.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        textLayout = findViewById(R.id.textLayout);
        mainMenuList = findViewById(R.id.recyclerMainView);
        mainMenuLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mainMenuList.setLayoutManager(mainMenuLayoutManager);


        fontColorList = findViewById(R.id.font_color);
        fontColorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontColorList.setLayoutManager(fontColorLayoutManager);

        textColorList = findViewById(R.id.font_color1);
        textColorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textColorList.setLayoutManager(textColorLayoutManager);

        shadowColorList = findViewById(R.id.font_shadow_color);
        shadowColorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shadowColorList.setLayoutManager(shadowColorLayoutManager);

        patternList = findViewById(R.id.font_pattern_list);
        patternLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        patternList.setLayoutManager(patternLayoutManager);

        fontList = findViewById(R.id.font_list);
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontList.setLayoutManager(fontLayoutManager);

        fontOptionsLayout = findViewById(R.id.linearFontView);

        fontBackButton = findViewById(R.id.text_font_view_back);
        fontView = findViewById(R.id.text_font_view);

        textColorBackButton = findViewById(R.id.text_color_view_back);
        textColorView = findViewById(R.id.text_color_view);

        shadowBackButton = findViewById(R.id.text_shadow_view_back);
        shadowView = findViewById(R.id.text_shadow_view);

        radiusSeekBar = findViewById(R.id.radiusSeekbar);
        stickerBlurSeekBar = findViewById(R.id.blurFontStickerSeekbar);

        blurView = findViewById(R.id.text_blur_view);
        blurBackButton = findViewById(R.id.text_blur_view_back);

        patternView = findViewById(R.id.text_pattern_view);
        patternBackButton = findViewById(R.id.text_pattern_view_back);

        originalLabel = findViewById(R.id.txtOriginal);
        embossLabel = findViewById(R.id.txtEmboss);
        debossLabel = findViewById(R.id.txtDeboss);
        normalLabel = findViewById(R.id.txtNormal);
        solidLabel = findViewById(R.id.txtSolid);
        innerLabel = findViewById(R.id.txtInner);
        outerLabel = findViewById(R.id.txtOuter);


        // Tapping a text sticker selects it and makes it the target of the text tools; other
        // sticker kinds leave selectedSticker as it was. setupTextControls sets an identical
        // listener, which replaces this one.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.selectSticker(sticker);
                    selectedSticker = (TextSticker) sticker;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });

        frameLayout = findViewById(R.id.frameLayout);
        frameLabel = findViewById(R.id.txtFrame);
        frameValueText = findViewById(R.id.frameTxtSeekbar);
        frameSeekBar = findViewById(R.id.frameSeekbar);
        frameList = findViewById(R.id.recyclerView_frame);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(frameLayoutManager);


    }

    /**
     * Builds the text tool panel: the seven tool icons, the effect preview labels, the color,
     * shadow, pattern and font lists, and the back buttons of each sub-panel. Every list tap acts
     * on selectedSticker or shows the alert when it is null.
     */
    private void setupTextControls() {

        // The icon order fixes the positions that onMenuItemSelected switches on: add, color,
        // style (font), edit, shadow, blur effect, pattern. The seventh icon has no case there.
        ArrayList<Integer> mainIcons = new ArrayList<>();
        mainIcons.add(R.drawable.text_add_btn);
        mainIcons.add(R.drawable.text_color_btn);
        mainIcons.add(R.drawable.text_style_btn);
        mainIcons.add(R.drawable.text_edit_btn);
        mainIcons.add(R.drawable.text_shadow_btn);
        mainIcons.add(R.drawable.text_pattern_btn);
        mainIcons.add(R.drawable.text_bg_btn);

        stickerBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    // The slider only acts while a blur style is active (effectMode 1). Example:
                    // progress 7 gives radius 8, which is redrawn with the last chosen blurStyle.
                    if (effectMode == 1) {

                        effectBlurRadius = progress + 1;
                        // The sticker view is switched to a software layer so that the blur mask
                        // filter is drawn.
                        stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        selectedSticker.setBlur(blurStyle, effectBlurRadius);
                        stickerView.invalidate();
                    }

                } else {

                    Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    shadowRadius = progress;
                    // Keeps the last shadow color and changes only the radius, then redraws.
                    selectedSticker.setShadow(shadowRadius, shadowColor);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.selectSticker(sticker);
                    selectedSticker = (TextSticker) sticker;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });

        // Each preview label gets a fixed mask filter so the buttons show their effect. A software
        // layer is set first so the mask filter is drawn on the label.
        embossLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7);
        embossLabel.getPaint().setMaskFilter(embossFilter);

        debossLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        EmbossMaskFilter debossFilter = new EmbossMaskFilter(new float[]{0, -1, 0.5f}, 0.8f, 13, 7);
        debossLabel.getPaint().setMaskFilter(debossFilter);

        normalLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter normalFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        normalLabel.getPaint().setMaskFilter(normalFilter);

        solidLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter solidFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID);
        solidLabel.getPaint().setMaskFilter(solidFilter);

        innerLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter innerFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.INNER);
        innerLabel.getPaint().setMaskFilter(innerFilter);

        outerLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter outerFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.OUTER);
        outerLabel.getPaint().setMaskFilter(outerFilter);

        // Refills the shadow swatches from scratch, so the list holds the 111 tints once whatever
        // initEditor left in it.
        shadowColors.clear();
        for (int i = 0; i <= 360; i += 10) {
            shadowColors.add(toHsvColor(i, 0.25f, 1f));
            shadowColors.add(toHsvColor(i, 0.5f, 1f));
            shadowColors.add(toHsvColor(i, 0.75f, 1f));
        }


        fontColors = EditorData.getFontColors();
        fontColorAdapter = new SwatchAdapter(activity, fontColors);
        // Starts with swatch 20 highlighted; this only marks the row and does not color any
        // sticker.
        fontColorAdapter.setSelectedPosition(20);
        fontColorList.setAdapter(fontColorAdapter);

        // The shade row starts with the shades of font color 0 and is rebuilt whenever another
        // font color is picked.
        textColors = EditorData.getColorShades(0);
        textColorAdapter = new SwatchAdapter(activity, textColors);
        textColorList.setAdapter(textColorAdapter);

        shadowColorAdapter = new SwatchAdapter(activity, shadowColors);
        shadowColorList.setAdapter(shadowColorAdapter);

        mainMenuAdapter = new IconMenuAdapter(activity, mainIcons);
        mainMenuList.setAdapter(mainMenuAdapter);

        patternAdapter = new PatternAdapter(activity, patternIds);
        patternList.setAdapter(patternAdapter);


        fontManager = new FontProvider(getResources());
        fontNames = fontManager.getFontNames();

        fontAdapter = new FontAdapter(this, fontNames, fontManager);
        fontList.setAdapter(fontAdapter);

        // Font taps set the matching typeface, looked up by name through fontManager, and move the
        // adapter's highlight.
        fontList.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();

                } else {
                    selectedSticker.setTypeface(fontManager.getTypeface(fontNames.get(position)));
                    stickerView.invalidate();
                    fontAdapter.setSelectedPosition(position);

                }
            }
        }));


        textColorList.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();

                } else {
                    selectedSticker.setTextColor(textColors.get(position));
                    stickerView.invalidate();
                    textColorAdapter.setSelectedPosition(position);
                }
            }
        }));

        fontColorList.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();

                } else {
                    // A font-color tap sets the text color directly and then rebuilds the shade
                    // row for that color's position.
                    selectedSticker.setTextColor(fontColors.get(position));
                    stickerView.invalidate();

                    fontColorAdapter.setSelectedPosition(position);

                    // White and black have no shade list
                    if (fontColors.get(position) != Color.parseColor("#ffffff") && fontColors.get(position) != Color.parseColor("#000000")) {
                        // Shades are looked up by the font color's position. White and black keep
                        // whatever shade row was shown before.
                        textColors = EditorData.getColorShades(position);
                        // A new adapter is made each time because the list object itself changes,
                        // and the selection highlight starts over.
                        textColorAdapter = new SwatchAdapter(activity, textColors);
                        textColorList.setAdapter(textColorAdapter);
                    }

                }

            }
        }));

        shadowColorList.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();

                } else {

                    shadowColor = shadowColors.get(position);
                    // A shadow color tap switches the sticker view back to a hardware layer, so
                    // any software layer set for a blur effect no longer applies.
                    stickerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    selectedSticker.setShadow(shadowRadius, shadowColor);
                    stickerView.invalidate();
                    shadowColorAdapter.setSelectedPosition(position);
                }
            }
        }));

        patternList.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();

                } else {

                    // Each tap decodes the pattern drawable again and passes the bitmap to the
                    // sticker.
                    selectedSticker.setPattern(activity, BitmapFactory.decodeResource(getResources(), patternIds[position]));
                    stickerView.invalidate();
                    patternAdapter.setSelectedPosition(position);
                }
            }
        }));

        // Each back button hides its own sub-panel and shows the row of text tool icons again; the
        // show*Panel methods do the reverse.
        textColorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textColorView.setVisibility(View.GONE);
                fontOptionsLayout.setVisibility(View.VISIBLE);
            }
        });

        shadowBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.setVisibility(View.GONE);
                fontOptionsLayout.setVisibility(View.VISIBLE);
            }
        });

        blurBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurView.setVisibility(View.GONE);
                fontOptionsLayout.setVisibility(View.VISIBLE);
            }
        });

        fontBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontView.setVisibility(View.GONE);
                fontOptionsLayout.setVisibility(View.VISIBLE);
            }
        });

        patternBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternView.setVisibility(View.GONE);
                fontOptionsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Installs the toolbar as the action bar with a custom up icon. The up button reaches
     * onOptionsItemSelected as android.R.id.home, which behaves like Back.
     */
    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.ImageEditingActivity_Title));

    }

    /**
     * The filter adapter reads its thumbnails and Filter objects from EditorData; taps go to
     * FilterAdapter, which previews and sets pendingFilter.
     */
    private void setupFilterList() {
        FilterAdapter filterAdapter = new FilterAdapter(getApplicationContext(), EditorData.getFilterItems());
        filterList.setAdapter(filterAdapter);
    }

    /**
     * Puts the plain image back in place of the mask frame and hides the frame scale slider,
     * leaving only the frame label.
     */
    private void resetFrameView() {
        showMaskPanel(0);
        frameLabel.setVisibility(View.VISIBLE);
        frameValueText.setVisibility(View.GONE);
        frameSeekBar.setVisibility(View.GONE);
    }


    /**
     * Edits the selected sticker's text. The dialog is prefilled with its current text and accepts
     * 2 to 100 characters; on Set the text is replaced and resized to fit before the view redraws.
     */
    private void showSetTextDialog() {
        if (selectedSticker == null) {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();

        } else {


            new MaterialDialog.Builder(activity)
                    .title("Set Text")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)

                    .inputRange(2, 100)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText("Cancel")
                    .positiveText("Set")
                    .input("", selectedSticker.getText(), false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {

                            selectedSticker.setText(input.toString());
                            selectedSticker.resizeText();
                            stickerView.invalidate();
                        }
                    }).show();
        }
    }

    /**
     * Asks for 2 to 100 characters and hands them to addTextSticker on Set, which also selects the
     * new sticker.
     */
    private void showAddTextDialog() {


        new MaterialDialog.Builder(activity)
                .title("Set Text")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)

                .inputRange(2, 100)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText("Cancel")
                .positiveText("Set")
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        addTextSticker(input.toString());
                    }
                }).show();

    }

    /**
     * Center crop: both layouts fill the parent and center their content, the mask frame is hidden
     * and the backdrop too, so only the foreground remains. The slider is put back to 100, which
     * is scale 1.0 and label (100 - 100) / 2 = 0.
     */
    private void resetFitCenterCrop() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        fitParamLayout.setLayoutParams(params);
        fitParamLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        gravityLayout.setLayoutParams(paramsMask);
        gravityLayout.setGravity(Gravity.CENTER);
        showMaskPanel(0);
        backImage.setVisibility(View.GONE);
        // setProgress calls onProgressChanged only when the value changes; when it does,
        // pendingFitProgress also becomes 100 and the scale is reset.
        fitSeekBar.setProgress(100);
        fitValueText.setText("0");
    }

    /**
     * Same layout as center crop, but the blurred backdrop stays visible behind the centered
     * foreground.
     */
    private void resetFitCenterInside() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        fitParamLayout.setLayoutParams(params);
        fitParamLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        gravityLayout.setLayoutParams(paramsMask);
        gravityLayout.setGravity(Gravity.CENTER);

        showMaskPanel(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekBar.setProgress(100);
        fitValueText.setText("0");
    }

    /**
     * Unlike the other fit modes, the inner layout wraps its content instead of filling the
     * parent, and the backdrop stays visible.
     */
    private void resetFitFull() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        fitParamLayout.setLayoutParams(params);
        fitParamLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        gravityLayout.setLayoutParams(paramsMask);
        gravityLayout.setGravity(Gravity.CENTER);

        showMaskPanel(0);

        backImage.setVisibility(View.VISIBLE);
        fitSeekBar.setProgress(100);
        fitValueText.setText("0");
    }

    /**
     * Aligns the foreground to one edge. isLandscape gives 0 when the height is at least the
     * width, and the picture then goes to the start edge; otherwise it goes to the top. If the
     * file cannot be read, both bounds are -1, which also gives 0.
     */
    private void resetFitTop() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        fitParamLayout.setLayoutParams(params);

        if (isLandscape(imagePath) == 0) {
            fitParamLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        } else {
            fitParamLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            gravityLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        gravityLayout.setLayoutParams(paramsMask);

        showMaskPanel(0);

        backImage.setVisibility(View.VISIBLE);
        fitSeekBar.setProgress(100);
        fitValueText.setText("0");
    }

    /**
     * Mirror of resetFitTop: the end edge when isLandscape gives 0, otherwise the bottom; the rest
     * of the layout matches the other fit modes.
     */
    private void resetFitBottom() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        fitParamLayout.setLayoutParams(params);
        if (isLandscape(imagePath) == 0) {
            fitParamLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        } else {
            fitParamLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            gravityLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        gravityLayout.setLayoutParams(paramsMask);

        showMaskPanel(0);

        backImage.setVisibility(View.VISIBLE);
        fitSeekBar.setProgress(100);
        fitValueText.setText("0");
    }

    /**
     * Lists the filters with a border on the selected one. A tap previews the filter at once
     * through applyFilterProcessor and records it as pending; saving the panel keeps it, closing
     * it goes back to appliedFilter.
     */
    public class FilterAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<FilterItem> filters;
        /**
         * Position 0 is highlighted at start. Only this highlight follows taps; it is not moved
         * back when the panel is closed without saving.
         */
        int selectedIndex = 0;

        public FilterAdapter(Context context, ArrayList<FilterItem> filters) {
            this.filters = filters;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            FilterViewHolder holder = (FilterViewHolder) viewHolder;
            if (position == selectedIndex) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.INVISIBLE);
            }
            // Passing the thumbnail as an Integer makes Glide treat it as a drawable resource id.
            Glide.with(context).load(Integer.valueOf(filters.get(position).getThumbnail())).into(holder.thumbnail);
            holder.titleText.setText(filters.get(position).getName());
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds every row only when the selection moves, so the old border hides and
                    // the new one shows.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }

                    pendingFilter = filters.get(position).getFilter();

                    // The preview runs on the main thread and filters three full-size bitmaps per
                    // tap.
                    applyFilterProcessor(filters.get(position).getFilter());
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter, viewGroup, false);
            return new FilterViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            RelativeLayout border;
            TextView titleText;

            public FilterViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.thumbnail);
                this.border = view.findViewById(R.id.border);
                this.titleText = view.findViewById(R.id.txtTitle);
            }
        }
    }

    /**
     * Bottom menu of ten tools. Positions 0 to 3 and 6 to 9 open a panel and set menuMode; 4 opens
     * the crop screen and 5 the sticker browser. The tapped row is highlighted by storing its
     * position and rebinding all rows.
     */
    public class BottomMenuAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<BottomItem> items;


        public BottomMenuAdapter(Context context, ArrayList<BottomItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            BottomViewHolder holder = (BottomViewHolder) viewHolder;
            holder.labelText.setText(items.get(position).getTitle());

            Glide.with(getApplicationContext()).load(Integer.valueOf(items.get(position).getIcon())).into(holder.iconImage);

            // Rows are tinted with the inactive color until an item has been tapped, then only the
            // matching row gets the active color.
            if (selectedBottomItem.equals("")) {
                holder.iconImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_deactive));
                holder.labelText.setTextColor(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_deactive));
            } else {
                if (position == Integer.parseInt(selectedBottomItem)) {
                    holder.iconImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_active));
                    holder.labelText.setTextColor(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_active));
                } else {
                    holder.iconImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_deactive));
                    holder.labelText.setTextColor(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_deactive));
                }
            }


            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedBottomItem = String.valueOf(position);
                    notifyDataSetChanged();

                    // Arguments of showSubPanel follow its parameter order (fit, blur, filter,
                    // adjust, rotate, background, text, frame). So position 6 shows the text
                    // panel, 7 the frame panel, 8 the background panel and 9 the rotate panel.
                    switch (position) {
                        case 0:
                            menuMode = 0;
                            showSubPanel(EditorConstants.vis, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone);
                            // For pictures that are not wider than high, the two edge buttons read
                            // Left and Right; for wider ones they read Top and Bottom. This
                            // matches the alignments in resetFitTop and resetFitBottom.
                            if (isLandscape(imagePath) == 0) {
                                leftIcon.setImageResource(R.drawable.fit_left_btn);
                                rightIcon.setImageResource(R.drawable.fit_right_btn);
                                leftScaleLabel.setText("Left");
                                rightScaleLabel.setText("Right");
                            } else {
                                leftIcon.setImageResource(R.drawable.fit_top_btn);
                                rightIcon.setImageResource(R.drawable.fit_bottom_btn);
                                leftScaleLabel.setText("Top");
                                rightScaleLabel.setText("Bottom");
                            }
                            break;
                        case 1:
                            menuMode = 1;
                            showSubPanel(EditorConstants.gone, EditorConstants.vis, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone);
                            break;
                        case 2:
                            menuMode = 2;
                            showSubPanel(EditorConstants.gone, EditorConstants.gone, EditorConstants.vis, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone);
                            break;

                        case 3:
                            menuMode = 3;
                            showSubPanel(EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.vis, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone);
                            break;

                        case 4:
                            topMenu.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.VISIBLE);

                            // Passes the bitmap now shown in the foreground, with any filter or
                            // flip, to the crop screen. The cast requires the view to hold a
                            // BitmapDrawable, which every setImageBitmap call here provides.
                            sharedBitmap = ((BitmapDrawable) originalImage.getDrawable().getCurrent()).getBitmap();
                            Intent intent = new Intent(getApplicationContext(), CropImageActivity.class);
                            startActivityForResult(intent, 3);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            break;

                        case 5:
                            topMenu.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.VISIBLE);
                            // Swaps the editing area for the full-screen browser; menuMode is left
                            // unchanged.
                            stickerFullLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);


                            // Ten pages of StickerFragment, one per tab icon that setupStickerTabs
                            // can draw. A new adapter is built on every opening.
                            FragmentPagerItems pages = new FragmentPagerItems(activity);
                            pages.add(FragmentPagerItem.of("Fragment_Sticker1", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker2", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker3", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker4", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker5", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker6", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker7", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker8", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker9", StickerFragment.class));
                            pages.add(FragmentPagerItem.of("Fragment_Sticker10", StickerFragment.class));
                            FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                            stickerPager.setAdapter(pagerAdapter);

                            stickerTabs.setViewPager(stickerPager);
                            break;

                        case 6:
                            menuMode = 6;
                            showSubPanel(EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.vis, EditorConstants.gone);
                            break;

                        case 7:
                            menuMode = 7;
                            showSubPanel(EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.vis);
                            break;

                        case 8:
                            menuMode = 8;
                            showSubPanel(EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.vis, EditorConstants.gone, EditorConstants.gone);
                            break;


                        case 9:
                            menuMode = 9;
                            showSubPanel(EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone, EditorConstants.vis, EditorConstants.gone, EditorConstants.gone, EditorConstants.gone);
                            break;

                        default:
                            break;
                    }

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_bottom, viewGroup, false);
            return new BottomViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class BottomViewHolder extends RecyclerView.ViewHolder {
            TextView labelText;
            ImageView iconImage;
            LinearLayout itemLayout;

            public BottomViewHolder(View view) {
                super(view);
                this.iconImage = view.findViewById(R.id.imageView);
                this.labelText = view.findViewById(R.id.title);
                this.itemLayout = view.findViewById(R.id.bottomLayout);
            }
        }
    }

    /**
     * Lists the frames, with position 0 meaning no frame. A tap previews the mask at once and
     * records the pending frame; saving keeps it and closing returns to the active frame.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<FrameItem> frames;


        public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
            this.frames = frames;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;

            if (selectedFrame.equals("")) {
                holder.frameImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_deactive));

            } else {
                if (position == Integer.parseInt(selectedFrame)) {
                    holder.frameImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_active));

                } else {
                    holder.frameImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), EditorConstants.pcolor_deactive));
                }
            }

            // Holders here are never recycled, so the smaller size set on the position-0 thumbnail
            // stays with that row instead of moving to a reused holder.
            holder.setIsRecyclable(false);
            if (position == 0) {
                ViewGroup.LayoutParams layoutParams = holder.frameImage.getLayoutParams();
                // The no-frame thumbnail is set to 50 by 50 pixels; layout params take pixels, not
                // dp.
                layoutParams.height = 50;
                layoutParams.width = 50;
                holder.frameImage.setLayoutParams(layoutParams);
            }
            holder.frameImage.setImageResource(frames.get(position).getThumbnail());

            holder.frameBorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrame = String.valueOf(position);
                    notifyDataSetChanged();
                    // The no-frame entry sets pending mode 1 and hides the mask at once; any other
                    // entry sets mode 2 with that frame's mask id.
                    if (position == 0) {
                        pendingFrameMode = 1;
                        resetFrameView();
                    } else {
                        pendingFrameMode = 2;

                        // The first time a frame is picked while no mask id is active, that id
                        // also becomes the active value.
                        if (activeFrameValue == 0)
                            activeFrameValue = frames.get(position).getMask();

                        pendingFrameValue = frames.get(position).getMask();
                        applyMask(frames.get(position).getMask());
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_frame, viewGroup, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            LinearLayout frameBorder;

            public FrameViewHolder(View view) {
                super(view);
                this.frameImage = view.findViewById(R.id.imageView);
                this.frameBorder = view.findViewById(R.id.border);
            }
        }
    }

    /**
     * Rebuilds the shared sticker list with 392 unselected entries named s0 to s391.
     */
    public class StickerLoadTask extends AsyncTask<String, Void, Void> {
        // Filled off the main thread; onPostExecute swaps it into the shared list on the main
        // thread, so the browser and the check never see that list half filled.
        ArrayList<StickerItem> loadedItems = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            try {

                for (int i = 0; i <= 391; i++) {

                    loadedItems.add(new StickerItem("s" + i, false));
                }


            } catch (final Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The clear and refill happen together on the main thread; until then the list keeps
            // its previous entries and selections.
            MainActivity.stickerItems.clear();
            MainActivity.stickerItems.addAll(loadedItems);

        }

    }

    /**
     * Blurs one bitmap off the main thread and shows the result in the backdrop. Tasks started
     * with execute() run one after another on API 11 and later, so fast slider moves queue up and
     * the last level is drawn last.
     */
    public class BlurTask extends AsyncTask<String, Void, Void> {
        int blurRadius;
        Bitmap inputBitmap;
        Bitmap blurResult;

        public BlurTask(int blurRadius, Bitmap inputBitmap) {
            this.blurRadius = blurRadius;
            this.inputBitmap = inputBitmap;
        }


        @Override
        protected Void doInBackground(String... params) {


            // Scale 1 keeps the size; the radius is the slider level, for example 25 for progress
            // 25.
            blurResult = BitmapBlurUtils.blur(inputBitmap, 1f, blurRadius);
            // Records which bitmap was blurred, so commitBlur can keep it as backupBitmap.
            savedBitmap = inputBitmap;

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            backImage.setImageBitmap(blurResult);
            backImage.invalidate();

            // Dismissed only if still showing, since an earlier task may already have closed the
            // dialog.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {

            if (!loadingDialog.isShowing())
                loadingDialog.show();

            super.onPreExecute();
        }

    }

    /**
     * Background color swatches. A tap marks the swatch, records the color with pending mode 2 and
     * previews it; saving the background panel keeps it.
     */
    public class ColorAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<Integer> colors;
        /**
         * Selected position as text, with "" meaning no border is drawn.
         */
        String selectedColor = "";

        public ColorAdapter(Context context, ArrayList<Integer> colors) {
            this.colors = colors;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ColorViewHolder holder = (ColorViewHolder) viewHolder;

            if (selectedColor.equals("")) {
                holder.selectionBorder.setVisibility(View.GONE);
            } else {
                if (selectedColor.equals(String.valueOf(position))) {
                    holder.selectionBorder.setVisibility(View.VISIBLE);
                } else {
                    holder.selectionBorder.setVisibility(View.GONE);
                }
            }

            holder.colorCell.setBackgroundColor(colors.get(position));

            holder.colorCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = String.valueOf(position);
                    notifyDataSetChanged();

                    pendingBgColor = colors.get(position);
                    pendingBgMode = 2;


                    setPreviewColor(colors.get(position));
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_color, viewGroup, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout selectionBorder;
            LinearLayout colorCell;

            public ColorViewHolder(View view) {
                super(view);
                this.colorCell = view.findViewById(R.id.colorLayout);
                this.selectionBorder = view.findViewById(R.id.border);
            }
        }
    }

    /**
     * Applies one filter to the foreground, the mask copy and the backdrop. The foreground and
     * mask are fresh copies of sourceBitmap scaled to the view size, and the backdrop is
     * workingBitmap scaled to backImage. The filtered backdrop becomes originalBitmap, so later
     * blurs use it, and is then shown blurred at the level in blurPercentText.
     */
    public void applyFilterProcessor(Filter filter) {

        originalImage.setDrawingCacheEnabled(true);
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        // The foreground and the mask each get their own scaled copy of sourceBitmap, so the two
        // views do not share one filtered bitmap. createScaledBitmap throws if the view has no
        // width or height yet.
        Bitmap filteredForeground = filter.processFilter(Bitmap.createScaledBitmap(sourceBitmap, width, height, false));
        Bitmap filteredMask = filter.processFilter(Bitmap.createScaledBitmap(sourceBitmap, width, height, false));

        originalImage.setImageBitmap(filteredForeground);
        // Lets the pinch-zoom attacher re-read the new drawable's size.
        photoAttacher.update();
        maskImage.setImageBitmap(filteredMask);

        Bitmap scaledBackdrop = Bitmap.createScaledBitmap(workingBitmap, backImage.getWidth(), backImage.getHeight(), false);
        Bitmap filteredBackdrop = filter.processFilter(scaledBackdrop);

        originalBitmap = filteredBackdrop;

        backImage.setImageBitmap(filteredBackdrop);
        // The current blur level is parsed back from the label that applyBlurLevel writes; for
        // example "10" blurs at radius 10 and "0" shows the filtered backdrop sharp.
        int amount = Integer.parseInt(blurPercentText.getText().toString());
        if (amount == 0) {
            backImage.setImageBitmap(filteredBackdrop);
        } else {
            Bitmap blurredBitmap = BitmapBlurUtils.blur(filteredBackdrop, 1f, amount);
            backImage.setImageBitmap(blurredBitmap);
        }

        backImage.invalidate();
    }

    /**
     * Shared slider handler. Each case records the pending value for its panel and previews it at
     * once; saveLayout or closeLayout later decides whether it is kept.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.fitSeekbar:
                pendingFitProgress = progress;
                applyFitScale(progress);
                break;

            case R.id.saturationSeekbar:
                // All five adjustment sliders write the same pending value; pendingAdjust, set by
                // the kind buttons, decides which kind it belongs to on save.
                pendingAdjustValue = progress;
                applySaturation(progress);
                break;

            case R.id.contrastSeekbar:
                pendingAdjustValue = progress;
                applyContrast(progress);
                break;

            case R.id.fadeSeekbar:
                pendingAdjustValue = progress;
                applyFade(progress);
                break;

            case R.id.warmthSeekbar:
                pendingAdjustValue = progress;
                applyWarmth(progress);
                break;

            case R.id.lightnessSeekbar:
                pendingAdjustValue = progress;
                applyLightness(progress);
                break;

            case R.id.blurSeekbar:
                savedBlurLevel = progress;
                // Blurs the current backdrop base, which after a filter is the filtered bitmap,
                // since applyFilterProcessor replaces originalBitmap.
                applyBlurLevel(progress, originalBitmap);
                break;

            case R.id.frameSeekbar:
                pendingFrameProgress = progress;
                applyFrameScale(progress);
                break;


            case R.id.zoomSeekbar:
                pendingZoomProgress = progress;
                applyZoom(progress);
                break;

            case R.id.angleSeekbar:
                pendingAngle = progress;
                applyAngleRotation(progress);
                break;

            case R.id.radiusSeekbar:
                // While setupTextControls' own listener is set on radiusSeekBar, that listener
                // receives its changes instead of this case.
                if (selectedSticker != null) {
                    shadowRadius = progress;
                    selectedSticker.setShadow(shadowRadius, shadowColor);
                    stickerView.invalidate();
                }
                break;


            default:
                break;
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Shows useBitmap blurred by amount and writes amount into blurPercentText, which other
     * methods parse back as the current level. Level 0 shows the bitmap synchronously; any other
     * level is blurred in a BlurTask. workingBitmap stays the unfiltered base that filters start from.
     */
    private void applyBlurLevel(int amount, Bitmap useBitmap) {
        blurPercentText.setText(String.valueOf(amount));

        if (amount == 0) {
            backImage.setImageBitmap(useBitmap);
            savedBitmap = useBitmap;
        } else {
            new BlurTask(amount, useBitmap).execute();
        }
    }


    private void setAdjustVisibility(int lightness, int contrast, int warmth, int saturation, int fade) {

        lightnessSeekBar.setVisibility(lightness);
        contrastSeekBar.setVisibility(contrast);
        warmthSeekBar.setVisibility(warmth);
        saturationSeekBar.setVisibility(saturation);
        fadeSeekBar.setVisibility(fade);
    }


    /**
     * Scales the foreground from the fit slider; progress 10 or below leaves the last scale, so
     * the picture cannot shrink under 11 %. The label shows (progress - 100) / 2 with integer
     * division: 50 gives -25, and 5 gives -47 while the scale stays.
     */
    private void applyFitScale(int progress) {

        if (progress > 10) {

            float convertedProgress = progress / 100f;

            originalImage.setScaleX(convertedProgress);
            originalImage.setScaleY(convertedProgress);
        }

        int result = (progress - 100) / 2;

        fitValueText.setText(String.valueOf(result));
    }

    private void applyAngleRotation(int progress) {

        // Slider 180 is the neutral angle; for example 225 turns both foreground views by 45
        // degrees and labels it 45.
        float angle = progress - 180;
        originalImage.setRotation(angle);
        maskImage.setRotation(angle);
        angleText.setText(String.valueOf(progress - 180));
    }

    /**
     * Same scale and label rules as applyFitScale, but also scales the mask copy. Because both
     * methods set originalImage's scale, whichever runs last decides the foreground size.
     */
    private void applyZoom(int progress) {


        if (progress > 10) {

            float convertedProgress = progress / 100f;

            originalImage.setScaleY(convertedProgress);
            originalImage.setScaleX(convertedProgress);

            maskImage.setScaleY(convertedProgress);
            maskImage.setScaleX(convertedProgress);
        }

        int result = (progress - 100) / 2;
        zoomText.setText(String.valueOf(result));
    }

    /**
     * Scales the whole mask frame; the label is progress - 50, so the default 90 shows 40 at scale
     * 0.9. Progress 10 or below keeps the last scale.
     */
    private void applyFrameScale(int progress) {

        if (progress > 10) {

            float convertedProgress = progress / 100f;

            maskLayout.setScaleY(convertedProgress);
            maskLayout.setScaleX(convertedProgress);

        }

        int result = progress - 50;

        frameValueText.setText(String.valueOf(result));
    }

    /**
     * Sets an absolute angle on all three image views, so repeated calls replace the rotation
     * instead of adding to it.
     */
    public void rotateImages(int angle) {
        maskImage.setRotation(angle);
        originalImage.setRotation(angle);
        backImage.setRotation(angle);
    }

    /**
     * The same adjustment goes to the foreground, the mask copy and the backdrop, so all three
     * stay alike.
     */
    private void applyLightness(int level) {
        ImageFilterUtils.setBrightness(originalImage, level);
        ImageFilterUtils.setBrightness(maskImage, level);
        ImageFilterUtils.setBrightness(backImage, level);
    }

    private void applyContrast(int level) {
        ImageFilterUtils.setContrast(originalImage, level);
        ImageFilterUtils.setContrast(maskImage, level);
        ImageFilterUtils.setContrast(backImage, level);
    }

    private void applyWarmth(int level) {
        ImageFilterUtils.setHue(originalImage, level);
        ImageFilterUtils.setHue(maskImage, level);
        ImageFilterUtils.setHue(backImage, level);
    }

    private void applySaturation(int level) {
        ImageFilterUtils.setSaturation(originalImage, level);
        ImageFilterUtils.setSaturation(maskImage, level);
        ImageFilterUtils.setSaturation(backImage, level);
    }

    // Fade lowers the brightness
    private void applyFade(int level) {
        // Fade reuses the brightness call with the level negated, so fade 30 is brightness -30.
        ImageFilterUtils.setBrightness(originalImage, -level);
        ImageFilterUtils.setBrightness(maskImage, -level);
        ImageFilterUtils.setBrightness(backImage, -level);
    }

    /**
     * Shows the foreground through a frame mask. The foreground's current bitmap, with any filter
     * or flip, is copied into maskImage, the mask resource is set on maskLayout, and the plain
     * image is swapped for the masked one with the frame slider shown.
     */
    private void applyMask(int resourceId) {
        Drawable drawImage = originalImage.getDrawable();
        maskImage.setImageBitmap(((BitmapDrawable) drawImage.getCurrent()).getBitmap());
        maskLayout.setMask(resourceId);
        showMaskPanel(1);
        frameLabel.setVisibility(View.GONE);
        frameValueText.setVisibility(View.VISIBLE);
        frameSeekBar.setVisibility(View.VISIBLE);
    }

    public void showShadowPanel() {
        shadowView.setVisibility(View.VISIBLE);
        fontOptionsLayout.setVisibility(View.GONE);
    }

    public void showPatternPanel() {
        patternView.setVisibility(View.VISIBLE);
        fontOptionsLayout.setVisibility(View.GONE);
    }

    public void showBlurPanel() {
        blurView.setVisibility(View.VISIBLE);
        fontOptionsLayout.setVisibility(View.GONE);
    }

    public void showColorPanel() {
        textColorView.setVisibility(View.VISIBLE);
        fontOptionsLayout.setVisibility(View.GONE);
    }

    public void showFontPanel() {
        fontView.setVisibility(View.VISIBLE);
        fontOptionsLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors a drawable's bitmap left to right into a new bitmap; preScale(-1, 1) negates x, and
     * createBitmap with the matrix lays the result out at the same size.
     */
    public Bitmap flipDrawableBitmap(BitmapDrawable drawable) {
        Matrix flip = new Matrix();
        flip.preScale(-1f, 1f);
        Bitmap bitmap = drawable.getBitmap();
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
    }

    @Override
    public void onMenuItemSelected(int position) {
        // Positions follow the icon list built in setupTextControls; position 6 is the seventh
        // icon and has no case.
        switch (position) {
            case 0:
                showAddTextDialog();
                break;
            case 1:
                showColorPanel();
                break;
            case 2:
                showFontPanel();
                break;
            case 3:
                showSetTextDialog();
                break;
            case 4:
                showShadowPanel();
                break;
            case 5:
                showBlurPanel();
                break;
            case 6:
                showPatternPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Each argument is a color resource id resolved with ContextCompat.getColor; the icon and its
     * label of each tool get the same color.
     */
    public void setRotateIconColors(int flip, int rotate, int angle, int zoom) {
        flipIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), flip));
        flipLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), flip));

        rotateIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), rotate));
        rotateLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), rotate));

        angleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), angle));
        angleLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), angle));

        zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), zoom));
        zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), zoom));
    }

    public void setFitIconColors(int original, int full, int fit, int left, int right) {
        originalIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), original));
        originalText.setTextColor(ContextCompat.getColor(getApplicationContext(), original));

        fullIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), full));
        fullLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), full));

        fitIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), fit));
        fitLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), fit));

        leftIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), left));
        leftScaleLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), left));

        rightIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), right));
        rightScaleLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), right));
    }

    public void setAdjustIconColors(int light, int contrast, int warmth, int saturation, int fade) {
        lightIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), light));
        lightLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), light));

        contrastIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), contrast));
        contrastLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), contrast));

        warmthIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), warmth));
        warmthLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), warmth));

        saturationIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), saturation));
        saturationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), saturation));

        fadeIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), fade));
        fadeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), fade));

    }


    /**
     * Each argument is a View visibility constant for one panel, in the order given. The bottom
     * menu is hidden and the top bar slides in; closeLayout, saveLayout and Back reverse this.
     */
    public void showSubPanel(int fitLayout, int blur, int filter, int adjust, int rotate, int background, int text, int frame) {
        bottomMenu.setVisibility(View.GONE);
        topMenu.startAnimation(slideUpAnim);
        topMenu.setVisibility(View.VISIBLE);
        this.fitLayout.setVisibility(fitLayout);
        this.blurLayout.setVisibility(blur);
        this.filterLayout.setVisibility(filter);
        this.adjustLayout.setVisibility(adjust);
        this.rotateLayout.setVisibility(rotate);
        this.backgroundLayout.setVisibility(background);
        this.textLayout.setVisibility(text);
        this.frameLayout.setVisibility(frame);
    }

    public void setStickerCount(String s) {
        stickerCountText.setText(s);
    }

    /**
     * Makes a text sticker on a transparent drawable, sizes it to its text, adds it and selects it
     * at once, so the text tools act on it without a tap.
     */
    public void addTextSticker(String inputText) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
        textSticker = new TextSticker(getApplicationContext());
        textSticker.setDrawable(drawable);
        textSticker.setText(inputText);
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
        selectedSticker = textSticker;
    }

    // 0 shows the plain image, 1 shows the masked frame
    public void showMaskPanel(int showMask) {
        // Any value other than 0 or 1 changes nothing.
        if (showMask == 0) {
            maskLayout.setVisibility(View.GONE);
            gravityLayout.setVisibility(View.VISIBLE);
        } else if (showMask == 1) {
            maskLayout.setVisibility(View.VISIBLE);
            gravityLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Only highlights the zoom tool and shows its slider; the pending rotate mode is not changed.
     */
    public void zoomBtn(View v) {
        setRotateIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active);
        angleText.setVisibility(View.GONE);
        zoomText.setVisibility(View.VISIBLE);
        rotateText.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.VISIBLE);
        angleSeekBar.setVisibility(View.GONE);
    }

    public Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Mirrors the foreground into both foreground views, and the backdrop as currently shown,
     * which may be blurred. It also mirrors the sourceBitmap and workingBitmap bases so later
     * filters start from the flipped picture. Calling it twice restores the original orientation,
     * which revertRotation relies on.
     */
    public void flipImages() {
        Drawable drawImage = originalImage.getDrawable();
        maskImage.setImageBitmap(flipDrawableBitmap((BitmapDrawable) drawImage.getCurrent()));
        originalImage.setImageBitmap(flipDrawableBitmap((BitmapDrawable) drawImage.getCurrent()));
        Drawable drawBackImage = backImage.getDrawable();
        backImage.setImageBitmap(flipDrawableBitmap((BitmapDrawable) drawBackImage.getCurrent()));
        workingBitmap = flipBitmap(workingBitmap);
        sourceBitmap = flipBitmap(sourceBitmap);
    }

    /**
     * Clears the backdrop bitmap so the view's background color shows through in its place.
     */
    public void setPreviewColor(int color) {
        backImage.setVisibility(View.VISIBLE);
        backImage.invalidate();
        backImage.setImageBitmap(null);
        backImage.setBackgroundColor(color);
    }

    /**
     * Redraws the blurred picture backdrop from originalBitmap at the level in blurPercentText,
     * with level 0 meaning sharp.
     */
    public void refreshBlurPreview() {
        backImage.setVisibility(View.VISIBLE);
        int blurPercent = Integer.parseInt(blurPercentText.getText().toString());
        if (blurPercent == 0) {
            backImage.setImageBitmap(originalBitmap);
        } else {
            Bitmap blurredBitmap = BitmapBlurUtils.blur(originalBitmap, 1f, blurPercent);
            backImage.setImageBitmap(blurredBitmap);
        }
        backImage.invalidate();
    }

    /**
     * Sets the background back to the blurred picture (mode 1) as pending and previews it.
     */
    public void originalBlurImage(View v) {
        pendingBgMode = 1;
        refreshBlurPreview();
    }

    public void selectblurImage(View v) {
        openImagePicker();
    }

    /**
     * Toggles the backdrop on the label text: hiding it also disables the blur slider, and showing
     * it enables the slider again.
     */
    public void blurGone(View v) {
        if (blurToggleText.getText().equals("On")) {
            blurToggleText.setText("Off");
            blurSeekBar.setEnabled(false);
            backImage.setVisibility(View.GONE);
        } else {
            blurToggleText.setText("On");
            blurSeekBar.setEnabled(true);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    public void brightnessBtn(View v) {
        setAdjustIconColors(EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        // Records lightness as the pending kind; the slider value is only kept with it when the
        // panel is saved.
        pendingAdjust = 1;
        setAdjustVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
    }

    public void contrastBtn(View v) {
        setAdjustIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        pendingAdjust = 2;
        setAdjustVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    public void warmthBtn(View v) {
        setAdjustIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        pendingAdjust = 3;
        setAdjustVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
    }

    public void saturationBtn(View v) {
        setAdjustIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive);
        pendingAdjust = 4;
        setAdjustVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    public void fadeBtn(View v) {
        setAdjustIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active);
        pendingAdjust = 5;
        setAdjustVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
    }

    public void angleBtn(View v) {
        setRotateIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive);

        // The first use of the angle tool also makes it the active mode, so a later revert has an
        // angle to restore.
        if (activeRotateMode == 0)
            activeRotateMode = 2;

        pendingRotateMode = 2;

        angleText.setVisibility(View.VISIBLE);
        zoomText.setVisibility(View.GONE);
        rotateText.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        angleSeekBar.setVisibility(View.VISIBLE);
    }

    public void flipBtn(View v) {
        setRotateIconColors(EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);

        // Toggles the pending flip and mirrors the images immediately; revertRotation flips them
        // back if the panel is closed without saving.
        if (pendingFlip.equals("correct")) {
            pendingFlip = "incorrect";
        } else {
            pendingFlip = "correct";
        }

        flipImages();
        angleText.setVisibility(View.GONE);
        zoomText.setVisibility(View.GONE);
        rotateText.setVisibility(View.VISIBLE);
        zoomSeekBar.setVisibility(View.GONE);
        angleSeekBar.setVisibility(View.GONE);
    }

    public void rotationBtn(View v) {
        setRotateIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        // Adds 90 degrees to the backdrop's current rotation and applies the total to all three
        // views, without wrapping: 0, 90, 180, 270, 360 and so on.
        rotateImages((int) backImage.getRotation() + 90);

        if (activeRotateMode == 0)
            activeRotateMode = 1;

        pendingRotateMode = 1;

        angleText.setVisibility(View.GONE);
        zoomText.setVisibility(View.GONE);
        rotateText.setVisibility(View.VISIBLE);
        zoomSeekBar.setVisibility(View.GONE);
        angleSeekBar.setVisibility(View.GONE);
    }

    /**
     * Inner glow with the current radius. Sets effect mode 1 before checking the selection, so the
     * slider will act once a sticker is selected.
     */
    public void innerFontSticker(View view) {
        effectMode = 1;
        if (selectedSticker != null) {

            blurStyle = BlurMaskFilter.Blur.INNER;
            stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlur(blurStyle, effectBlurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Emboss and deboss set effect mode 0, so the effect slider stops changing the radius until a
     * blur style is chosen again.
     */
    public void embossFontSticker(View view) {
        effectMode = 0;
        if (selectedSticker != null) {
            stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            selectedSticker.applyEmboss();
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void debossFontSticker(View view) {
        effectMode = 0;
        if (selectedSticker != null) {
            stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            selectedSticker.applyDeboss();
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the sticker's effect and returns the sticker view to a hardware layer.
     */
    public void originalFontSticker(View view) {
        effectMode = 0;
        if (selectedSticker != null) {
            stickerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            selectedSticker.clearEffect();
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void solidFontSticker(View view) {
        effectMode = 1;
        if (selectedSticker != null) {
            blurStyle = BlurMaskFilter.Blur.SOLID;
            stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlur(blurStyle, effectBlurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void normalFontSticker(View view) {
        effectMode = 1;
        if (selectedSticker != null) {
            blurStyle = BlurMaskFilter.Blur.NORMAL;
            stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlur(blurStyle, effectBlurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void outerFontSticker(View view) {
        effectMode = 1;
        if (selectedSticker != null) {
            blurStyle = BlurMaskFilter.Blur.OUTER;
            stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlur(blurStyle, effectBlurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Each fit button highlights its own icon, records the pending mode (4 top, 5 bottom, 1 center
     * crop, 2 center inside, 3 full) and previews the layout at once.
     */
    public void fitTop(View v) {
        setFitIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive);
        pendingFitMode = 4;
        resetFitTop();
    }

    public void fitBottom(View v) {
        setFitIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active);
        pendingFitMode = 5;
        resetFitBottom();
    }

    public void fitCenterCrop(View v) {
        setFitIconColors(EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        pendingFitMode = 1;
        resetFitCenterCrop();
    }

    public void fitCenterInside(View v) {
        setFitIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        pendingFitMode = 2;
        resetFitCenterInside();
    }

    public void fitFull(View v) {
        setFitIconColors(EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive, EditorConstants.pcolor_active, EditorConstants.pcolor_deactive, EditorConstants.pcolor_deactive);
        pendingFitMode = 3;
        resetFitFull();
    }


    // Returns 1 when the image is wider than high, otherwise 0
    public int isLandscape(String imagePath) {
        // With inJustDecodeBounds only the size is read and no bitmap is made; for example a 4000
        // by 3000 picture gives 1 and a 3000 by 4000 one gives 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        if (imageHeight < imageWidth) {
            return 1;
        } else {

            return 0;
        }
    }

    /**
     * Background swatches. 37 hues (0 to 360 in steps of 10, so red appears at both ends) at
     * saturations 0.25, 0.5 and 0.75 give 111 tints. The same hues at values 0.5 and 0.75 give 74
     * shades. Eleven greys follow, stepping value by 0.1 from black to white.
     */
    public void initColorPalette() {
        for (int i = 0; i <= 360; i += 10) {
            colorPalette.add(toHsvColor(i, 0.25f, 1f));
            colorPalette.add(toHsvColor(i, 0.5f, 1f));
            colorPalette.add(toHsvColor(i, 0.75f, 1f));
        }
        for (int i = 0; i <= 360; i += 10) {
            colorPalette.add(toHsvColor(i, 1f, 0.5f));
            colorPalette.add(toHsvColor(i, 1f, 0.75f));
        }
        for (int value = 0; value <= 10; value++) {
            colorPalette.add(toHsvColor(0f, 0f, value / 10f));
        }
    }

    // Discards the pending changes of the open panel
    public void closeLayout(View view) {
        // Each tool has its own revert; modes 4, 5 and 6 have no case, so only the panel is
        // closed. menuMode must still be set by the panel that opened the top bar.
        switch (menuMode) {
            case 0:
                revertFit();
                break;
            case 1:
                revertBlur();
                break;
            case 2:
                revertFilter();
                break;
            case 3:
                restoreAdjustment();
                break;
            case 7:
                revertFrame();
                break;
            case 8:
                revertBackground();
                break;
            case 9:
                revertRotation();
                break;
            default:
                break;
        }
        topMenu.startAnimation(slideDownAnim);
        topMenu.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
    }

    // Keeps the pending changes of the open panel
    public void saveLayout(View view) {
        // Mirror of closeLayout, calling each tool's commit instead of its revert.
        switch (menuMode) {
            case 0:
                commitFit();
                break;
            case 1:
                commitBlur();
                break;
            case 2:
                commitFilter();
                break;
            case 3:
                commitAdjustment();
                break;
            case 7:
                commitFrame();
                break;
            case 8:
                commitBackground();
                break;
            case 9:
                commitRotation();
                break;
            default:
                break;
        }
        topMenu.startAnimation(slideDownAnim);
        topMenu.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the backdrop at the kept level: from backupBitmap when set, otherwise from
     * originalBitmap. The slider position is not moved back.
     */
    public void revertBlur() {

        if (backupBitmap != null) {
            applyBlurLevel(blurLevel, backupBitmap);
        } else {
            applyBlurLevel(blurLevel, originalBitmap);
        }

    }

    /**
     * Keeps the blur only after some blur has run, since savedBitmap stays null until a BlurTask
     * finishes, level 0 is applied or a crop returns. Example: slide to 25, then save:
     * backupBitmap takes the blurred base, blurLevel becomes 25 and the slider is set to 25.
     */
    public void commitBlur() {
        if (savedBitmap != null) {
            backupBitmap = savedBitmap;
            blurLevel = savedBlurLevel;
            applyBlurLevel(blurLevel, backupBitmap);
            blurSeekBar.setProgress(blurLevel);
        }
    }

    /**
     * With a kept filter, reapplies it from the unfiltered bases. Without one, it puts the
     * unfiltered foreground back and resets originalBitmap to workingBitmap, then redraws the
     * backdrop at the current blur level.
     */
    public void revertFilter() {
        if (appliedFilter != null) {
            applyFilterProcessor(appliedFilter);
        } else {

            originalImage.setImageBitmap(sourceBitmap);
            photoAttacher.update();
            maskImage.setImageBitmap(sourceBitmap);
            originalBitmap = workingBitmap;

            backImage.setImageBitmap(workingBitmap);

            int amount = Integer.parseInt(blurPercentText.getText().toString());
            if (amount == 0) {
                backImage.setImageBitmap(workingBitmap);
            } else {
                Bitmap blurredBitmap = BitmapBlurUtils.blur(workingBitmap, 1f, amount);
                backImage.setImageBitmap(blurredBitmap);
            }

            backImage.invalidate();
        }
    }

    /**
     * Reapplies the pending filter and keeps its filtered backdrop as backupBitmap, so a later
     * blur revert starts from the filtered picture.
     */
    public void commitFilter() {
        if (pendingFilter != null) {
            appliedFilter = pendingFilter;
            applyFilterProcessor(appliedFilter);
            backupBitmap = originalBitmap;
        }
    }

    /**
     * Reapplies only the last saved kind and value; other kinds previewed since then keep their
     * current look.
     */
    public void restoreAdjustment() {
        switch (activeAdjust) {
            case 1:
                applyLightness(activeAdjustValue);
                break;
            case 2:
                applyContrast(activeAdjustValue);
                break;
            case 3:
                applyWarmth(activeAdjustValue);
                break;
            case 4:
                applySaturation(activeAdjustValue);
                break;
            case 5:
                applyFade(activeAdjustValue);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the pending kind and value, reapplies them and moves the matching slider there.
     * Example: saturation at 40 sets activeAdjust 4 and activeAdjustValue 40.
     */
    public void commitAdjustment() {
        activeAdjustValue = pendingAdjustValue;
        activeAdjust = pendingAdjust;

        switch (activeAdjust) {
            case 1:
                applyLightness(activeAdjustValue);
                lightnessSeekBar.setProgress(activeAdjustValue);
                break;
            case 2:
                applyContrast(activeAdjustValue);
                contrastSeekBar.setProgress(activeAdjustValue);
                break;
            case 3:
                applyWarmth(activeAdjustValue);
                warmthSeekBar.setProgress(activeAdjustValue);
                break;
            case 4:
                applySaturation(activeAdjustValue);
                saturationSeekBar.setProgress(activeAdjustValue);
                break;
            case 5:
                applyFade(activeAdjustValue);
                fadeSeekBar.setProgress(activeAdjustValue);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the kept background, the blurred picture for mode 1 or the kept color for mode 2.
     */
    public void revertBackground() {
        switch (activeBgMode) {
            case 1:
                refreshBlurPreview();
                break;
            case 2:
                setPreviewColor(activeBgColor);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the pending mode and color, then redraws; picking a swatch sets mode 2 and
     * originalBlurImage sets mode 1.
     */
    public void commitBackground() {
        activeBgMode = pendingBgMode;
        activeBgColor = pendingBgColor;

        switch (activeBgMode) {
            case 1:
                refreshBlurPreview();
                break;
            case 2:
                setPreviewColor(activeBgColor);
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 puts the plain image back; mode 2 reapplies the kept mask and its scale.
     */
    public void revertFrame() {
        switch (activeFrameMode) {
            case 1:
                resetFrameView();
                break;
            case 2:
                applyMask(activeFrameValue);
                applyFrameScale(activeFrameProgress);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the pending frame mode, mask id and scale, then reapplies them. In mode 2 the slider
     * is also moved to the kept scale.
     */
    public void commitFrame() {
        activeFrameMode = pendingFrameMode;
        activeFrameValue = pendingFrameValue;
        activeFrameProgress = pendingFrameProgress;
        switch (activeFrameMode) {
            case 1:
                resetFrameView();
                break;
            case 2:
                applyMask(activeFrameValue);
                applyFrameScale(activeFrameProgress);
                frameSeekBar.setProgress(activeFrameProgress);
                break;
            default:
                break;
        }
    }

    /**
     * Undoes an unsaved flip by flipping again and making pending match active, then restores the
     * kept rotation or angle. Fit and zoom are applied last, with zoom deciding the foreground
     * scale.
     */
    public void revertRotation() {
        // Undo an uncommitted flip
        if (activeFlip.equals("correct")) {
            if (pendingFlip.equals("incorrect")) {
                flipImages();
                pendingFlip = "correct";
            }
        } else if (activeFlip.equals("incorrect") && pendingFlip.equals("correct")) {
            flipImages();
            pendingFlip = "incorrect";
        }
        // Mode 1 turns the views back to the rotation saved at the last commit; mode 2 reapplies
        // the kept angle on the foreground views.
        switch (activeRotateMode) {
            case 1:
                rotateImages(savedRotation);
                break;
            case 2:
                applyAngleRotation(activeAngle);
                break;
            default:
                break;
        }
        // Uses the pending fit progress, not the active one, because this panel only restores
        // rotation and zoom; the zoom call after it sets the foreground scale again.
        applyFitScale(pendingFitProgress);
        applyZoom(activeZoomProgress);
    }

    /**
     * Copies the pending flip, rotate mode and angle. A quarter-turn records the backdrop's
     * current rotation for later reverts, and an angle is reapplied with its slider moved there.
     * Zoom is then kept and applied last.
     */
    public void commitRotation() {
        activeFlip = pendingFlip;
        activeRotateMode = pendingRotateMode;
        activeAngle = pendingAngle;
        switch (activeRotateMode) {
            case 1:
                savedRotation = (int) backImage.getRotation();
                break;
            case 2:
                applyAngleRotation(activeAngle);
                angleSeekBar.setProgress(activeAngle);
                break;
            default:
                break;
        }
        activeZoomProgress = pendingZoomProgress;
        applyFitScale(pendingFitProgress);
        applyZoom(activeZoomProgress);
        zoomSeekBar.setProgress(activeZoomProgress);
    }

    /**
     * Reapplies the kept layout; mode 0, the initial state, uses the full layout like mode 3. Each
     * reset moves the slider to 100, and the kept scale is then applied on top.
     */
    public void revertFit() {
        switch (activeFitMode) {
            case 0:
                resetFitFull();
                break;
            case 1:
                resetFitCenterCrop();
                break;
            case 2:
                resetFitCenterInside();
                break;
            case 3:
                resetFitFull();
                break;
            case 4:
                resetFitTop();
                break;
            case 5:
                resetFitBottom();
                break;
            default:
                break;
        }
        applyFitScale(activeFitProgress);
    }

    /**
     * Copies the pending fit progress and mode and reapplies the layout. The reset moves the
     * slider to 100, so the scale and the slider are then set back to the kept progress.
     */
    public void commitFit() {
        activeFitProgress = pendingFitProgress;
        activeFitMode = pendingFitMode;
        switch (activeFitMode) {
            case 1:
                resetFitCenterCrop();
                break;
            case 2:
                resetFitCenterInside();
                break;
            case 3:
                resetFitFull();
                break;
            case 4:
                resetFitTop();
                break;
            case 5:
                resetFitBottom();
                break;
            default:
                break;
        }
        applyFitScale(activeFitProgress);
        fitSeekBar.setProgress(activeFitProgress);
    }

    /**
     * Builds an opaque color from hue in degrees and saturation and value from 0 to 1; for example
     * (120, 1, 1) gives pure green, 0xFF00FF00.
     */
    public static int toHsvColor(float hue, float saturation, float value) {
        float[] hsv = {hue, saturation, value};
        return Color.HSVToColor(0xff, hsv);
    }


    /**
     * Cuts the largest centered square: an 800 by 600 bitmap becomes 600 by 600, with 100 pixels
     * dropped from each side.
     */
    public static Bitmap centerCropSquare(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int dimension = Math.min(width, height);
        return ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
    }

    /**
     * Maps a content Uri to a file path through the MediaStore DATA column. A null Uri gives null;
     * when the resolver returns no cursor, no row or no DATA value, the Uri's own path is used.
     */
    public static String getRealPath(Uri uri, Context context) {
        String filePath = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null,
                    null, null);
            if (cursor != null) {
                int columnIndex = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the column is missing, and moveToFirst is false on
                // an empty result; in both cases the path stays null.
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            if (filePath == null) {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is only called for RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Remembers the backdrop the first time a background image is picked;
                    // revertBlur then uses it instead of originalBitmap until a cropped picture
                    // (request 2) or a kept filter replaces it.
                    if (backupBitmap == null) {
                        backupBitmap = originalBitmap;
                    }
                    // The real file path of the picked picture goes to the background crop screen,
                    // whose result arrives as request 2.
                    Intent i = new Intent(this, CropActivity.class);
                    i.putExtra(EditorConstants.IMAGE_PATH, getRealPath(data.getData(), getApplicationContext()));
                    startActivityForResult(i, 2);
                    break;

                case 2:
                    // The cropped picture comes back through a static field; a null field leaves
                    // the backdrop unchanged.
                    if (EditorConstants.croppedBitmap != null) {
                        // Turns the backdrop back on if it had been switched off, so the new
                        // picture is visible.
                        if (blurToggleText.getText().toString().equals("Off")) {
                            blurToggleText.setText("On");
                            blurSeekBar.setEnabled(true);
                            backImage.setVisibility(View.VISIBLE);
                        }

                        // All four backdrop bases take the cropped picture, so blurring, filtering
                        // and reverting now start from it.
                        savedBitmap = EditorConstants.croppedBitmap;
                        originalBitmap = EditorConstants.croppedBitmap;
                        workingBitmap = originalBitmap;
                        backupBitmap = originalBitmap;
                        backImage.setImageBitmap(EditorConstants.croppedBitmap);
                        // If the slider was not at 10, this change fires onProgressChanged and
                        // starts a blur at 10 as well.
                        blurSeekBar.setProgress(10);

                        // About half a second later the backdrop is redrawn blurred at radius 10,
                        // whatever the slider shows.
                        new CountDownTimer(500, 500) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                Bitmap blurredBitmap = BitmapBlurUtils.blur(originalBitmap, 1f, 10);
                                backImage.setImageBitmap(blurredBitmap);
                            }
                        }.start();


                    }
                    break;
                case 3:
                    // The crop screen's result replaces the foreground base and both foreground
                    // views; filters applied afterwards start from it.
                    if (sharedBitmap != null) {
                        sourceBitmap = sharedBitmap;
                        originalImage.setImageBitmap(sharedBitmap);
                        photoAttacher.update();
                        maskImage.setImageBitmap(sharedBitmap);
                    }
                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // The sticker view is locked before the layout is captured; onResume unlocks it.
                if (!stickerView.isLocked())
                    stickerView.setLocked(true);
                // Renders the whole capture layout, backdrop, image and stickers, to a file, then
                // passes its path and a fixed name to the save screen and ends this one.
                File file = BitmapLoader.saveView(getApplicationContext(), captureLayout);
                Intent intent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                intent.putExtra(EditorConstants.FINAL_IMAGE_PATH, file.getAbsolutePath());
                intent.putExtra(EditorConstants.FINAL_IMAGE_NAME,  getResources().getString(R.string.save_image_name_2));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sticker browser, then an open tool panel, which is hidden without
        // calling closeLayout or saveLayout, so pending previews stay on screen. Only then does it
        // ask before leaving.
        if (stickerFullLayout.getVisibility() == View.GONE) {

            if (topMenu.getVisibility() == View.VISIBLE) {
                topMenu.startAnimation(slideDownAnim);
                topMenu.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.VISIBLE);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("You have unsaved changes, do you want to exit and return to the previous screen?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setCancelable(false);
                builder.show();

            }

        } else {
            closeStickerBrowser();
        }
    }

    /**
     * Returns to the editing area, resets the count shown and the shared count, and starts a
     * reload that leaves every sticker unselected.
     */
    public void closeStickerBrowser() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        stickerCountText.setText("0");
        MainActivity.stickerCount = 0;

        new StickerLoadTask().execute();

    }

    /**
     * Setup order matters: views must be bound before initEditor and the listeners use them.
     * setupTextControls runs after setupListeners and bindViews, so its sticker and radius
     * listeners replace the ones set there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        setupToolbar();
        bindViews();
        initEditor();
        setupListeners();
        setupStickerTabs();
        setupFilterList();
        new StickerLoadTask().execute();
        setupTextControls();
        loadInterstitialAd();


    }

    @Override
    protected void onDestroy() {
        // The ad and its listener go with the screen.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (stickerView != null) {
            // Unlocks the stickers again after the done action locked them for capture.
            stickerView.setLocked(false);
        }
        super.onResume();
    }
}
