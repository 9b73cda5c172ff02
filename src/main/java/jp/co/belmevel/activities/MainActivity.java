/*
 * Runs a phone screen with a two-page pager (a speed-dial page and a recents page), a search box
 * that swaps in a contact search fragment, a dialpad fragment paired with a results fragment, and
 * a bottom sheet that shows one contact's details. Choosing a contact loads its data through
 * ContactReader and binds every section of the sheet. The flags dialpadShown, dialpadAnimating,
 * searchActive and searchFragmentAdded record which overlay is up. showDialpad and showSearch fade
 * the main content out through hideMainContent, and hideDialpadFragment and closeSearch fade it
 * back in through showMainUi. Fragment references are captured in onAttachFragment, and
 * onRequestPermissionsResult rebuilds the views after each grant and chains the next permission
 * request.
 */
package jp.co.belmevel.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.calls.ContactSearchFragment;
import app.dialer.core.calls.DialpadFragment;
import app.dialer.core.calls.RecentsFragment;
import app.dialer.core.calls.ResultsFragment;
import app.ui.calls.SpeedDialFragment;
import app.contacts.ContactReader;
import app.model.ContactEntry;
import app.model.ContactInfo;
import app.model.ContactNumberEntry;
import app.dialer.core.ui.adapter.AnimationEndListener;
import app.ui.adapter.CallNumberAdapter;
import app.ui.adapter.EmailContactAdapter;
import app.ui.adapter.ImAdapter;
import app.ui.adapter.NumberContactAdapter;
import app.ui.adapter.TitledPagerAdapter;
import app.ui.adapter.WebsiteAdapter;
import app.util.PermissionHelper;
import app.util.PhoneNumberUtils2;
import app.util.PhoneSearchConfig;
import app.util.ViewFadeUtils;

import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.belmevel.views.listeners.ItemSelectListener;
import jp.co.belmevel.views.widgets.BottomSheetCoordinatorLayout;
import jp.co.belmevel.views.widgets.CoordinatorLayoutBottomSheetBehavior;
import jp.co.belmevel.views.widgets.SearchEditTextLayout;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * Main activity of the application.
 */
public class MainActivity extends AppCompatActivity
        implements ItemSelectListener, PopupMenu.OnMenuItemClickListener,
        ResultsFragment.ResultsCallback, DialpadFragment.DialpadCallback,
        ContactSearchFragment.ScrollListener, ContactSearchFragment.ContactClickListener, View.OnClickListener {
    /**
     * Icons for tab positions 0 and 1, applied by setTabIcons. Their order must match the page
     * order that setupPager gives the adapter: speed dial first, then recents.
     */
    private final int[] tabIcons = {
            R.drawable.ic_grade_white_24dp,
            R.drawable.ic_group_white_24dp
    };
    /**
     * Layout views
     */
    private LinearLayout mainAppBar;
    /**
     * Faded in and made visible by showMainUi whenever the dialpad or the search closes.
     */
    private FrameLayout searchLayout;
    /**
     * Built by createOptionsMenu on each initViews call and anchored to searchView. onClick shows
     * it when the options button is tapped, and the button's touch listener lets a drag open it.
     */
    private PopupMenu optionsMenu;
    /**
     * The tab listener swaps its icon, tint and click listener: the dialpad listener on tab 0 and
     * a new-contact intent on tab 1. Its layout params are replaced at the end of each slide
     * animation.
     */
    private FloatingActionButton fab;
    private EditText searchEditText;
    /**
     * Detail-sheet views. showSpeedDial looks them up again on every call, so they are null until
     * the first contact is shown.
     */
    private TextView nicknameText, phoneticNameText, companyText, titleText, noteText, aboutText, sipText, seeAllText;
    /**
     * Section rows of the detail sheet. bindContactFields resets the per-contact rows to VISIBLE
     * before it hides the empty ones.
     */
    private LinearLayout nicknameLayout, phoneticNameLayout, organizationLayout,
            noteLayout, websiteLayout, imLayout, sipLayout, seeAllLayout, addressLayout, emailLayout;
    /**
     * Lists of the detail sheet. Each bind gives them a new LinearLayoutManager and a new adapter.
     */
    private RecyclerView websiteList, imList, phoneList, addressList, emailList;

    private ImageView seeAllIcon;
    private Toolbar speedDialToolbar;
    private CardView additionCard;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Obtained in onCreate and started hidden. Each chosen contact sets it to collapsed and
     * replaces its callback.
     */
    private CoordinatorLayoutBottomSheetBehavior bottomSheetBehavior;
    /**
     * True from showDialpad or showDialpadQuickly until hideDialpadFragment clears it.
     * onBackPressed, the fab listener and onAttachFragment branch on it.
     */
    private boolean dialpadShown;
    /**
     * The list objects handed to the adapters. With fewer than four entries they are the
     * ContactInfo's own lists. Otherwise they are new lists that the preview fillers clear and
     * refill in place, so each adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<ContactNumberEntry> emailItems;
    private ArrayList<ContactNumberEntry> phoneItems;
    private ArrayList<ContactNumberEntry> addressItems;
    /**
     * Kept so the see-more click can notify them. The address and email adapters are only
     * reassigned when that section has entries, so they can still point at an adapter bound for an
     * earlier contact.
     */
    private CallNumberAdapter phoneAdapter;
    private EmailContactAdapter emailAdapter;
    private NumberContactAdapter addressAdapter;
    /**
     * Set back to false in showSpeedDial for each contact, and flipped by the see-more click.
     */
    private boolean seeAllExpanded = false;
    /**
     * Color for the status bar and the toolbar scrim while the sheet is expanded. It keeps the
     * previous contact's value when no new color can be read from the photo.
     */
    private int statusBarColor;
    /**
     * The last search text seen by the watcher. A callback that carries the same text again is
     * dropped.
     */
    private String lastSearchText;
    private TabLayout tabLayout;
    /**
     * Set by showSearch and cleared by closeSearch. When it is set, showSearch first queues the
     * removal of the current search fragment.
     */
    private boolean searchFragmentAdded;
    private Animation dialpadSlideIn;
    /**
     * Set in showDialpad and cleared only in hideDialpadFragment. The fab listener uses it to pick
     * between the normal and the quick way of showing the dialpad.
     */
    private boolean dialpadAnimating;
    private Animation dialpadSlideOut;
    /**
     * TranslateAnimations built in loadAnimations. animateFab sets their duration and fill before
     * each run.
     */
    private Animation fabToRightAnim;
    private Animation fabToCenterAnim;
    /**
     * Created by showDialpad or showDialpadQuickly, or captured in onAttachFragment when the
     * fragment manager attaches one, for example after recreation.
     */
    private DialpadFragment dialpadFragment;
    private SpeedDialFragment favoritesFragment;
    private RecentsFragment recentsFragment;
    private ViewPager contactPager;
    /**
     * Assigned only in onAttachFragment. onSearchTextChanged uses it without a null check, so a
     * results fragment must have attached before that callback arrives.
     */
    private ResultsFragment resultsFragment;
    private SearchEditTextLayout searchView;
    /**
     * Index of the tab that was selected before, read by the tab listener before it stores the new
     * position.
     */
    private int currentTab;
    /**
     * Set to this in onCreate and used by the listeners to reach resources, services and
     * startActivity.
     */
    private Context context;
    /**
     * Set when the search box is tapped and cleared by closeSearch. onBackPressed checks it after
     * dialpadShown.
     */
    private boolean searchActive = false;
    /**
     * Assigned in onAttachFragment, which also registers this activity as its scroll and click
     * listener.
     */
    private ContactSearchFragment searchFragment;

    /**
     * Listener of dialpadSlideOut. Once the slide-out ends, it hides the dialpad fragment in a
     * transaction, so the fragment stays on screen while the animation plays.
     */
    private final AnimationEndListener hideDialpadListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            hideDialpad();
        }
    };

    /**
     * Listener of dialpadSlideIn. It takes no action when the slide-in ends.
     */
    private final AnimationEndListener showDialpadListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    /**
     * Sends the search view's back arrow through onBackPressed, so the arrow closes the dialpad
     * first, then the search, in the same order as the system back key.
     */
    private final SearchEditTextLayout.Callback searchCallback = new SearchEditTextLayout.Callback() {
        @Override
        public void onBackClicked() {
            onBackPressed();
        }
    };

    /**
     * Handles clicks on the fab.
     * <p/>
     * When the dialpad is not shown, a click on the fab will show the dialpad; while it is
     * still animating, the dialpad is shown without the animation.
     */
    private final View.OnClickListener fabDialpadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (!dialpadShown && !dialpadAnimating) {
                showDialpad();
            } else if (!dialpadShown) {
                showDialpadQuickly();
            }
        }
    };

    private final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The guard stops repeated taps from expanding the view again or queuing another
            // search transaction. closeSearch clears searchActive.
            if (!searchActive) {
                searchView.expand();
                searchActive = true;
                showSearch();
            }
        }
    };

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // closeSearch's setText(null) reaches this point as an empty string.
            final String text = s.toString();
            // Drops callbacks whose text matches the last one.
            if (text.equals(lastSearchText)) {
                return;
            }
            // The text is stored even when it is not forwarded below, so the same text typed later
            // while the fragment is visible will not be sent.
            lastSearchText = text;

            // Text is forwarded only while the search fragment is attached and visible.
            if (searchFragment != null && searchFragment.isVisible()) {
                searchFragment.search(lastSearchText);
            }

        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    /**
     * Setup navigation between Favourites and Contacts tabs.
     */
    private void setupTabs() {
        // Builds the tabs from the pager adapter's pages. setTabIcons therefore has to run after
        // this call, once the tabs exist.
        tabLayout.setupWithViewPager(contactPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager. animateFab runs before currentTab is updated,
                // so it still receives the previous index.
                contactPager.setCurrentItem(tab.getPosition());
                animateFab(currentTab, tab.getPosition());
                currentTab = tab.getPosition();

                // Tab 1 turns the fab into an add-contact button and replaces its listener.
                // fabDialpadClickListener is active only while tab 0 is selected.
                if (tab.getPosition() == 1) {
                    fab.setImageResource(R.drawable.ic_person_add_black_24dp);
                    fab.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.floating_button_add_contact_background_color));
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An insert intent typed as a raw contact opens the system editor for
                            // a new contact. No result is requested.
                            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Back on tab 0, the dialpad icon, tint and listener are restored.
                    fab.setImageResource(R.mipmap.dial_pad);
                    fab.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.floating_button_keypad_background_color));
                    fab.setOnClickListener(fabDialpadClickListener);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows the main fragments, the app bar, the fab and the search layout again by fading them in.
     */
    private void showMainUi() {
        // The fragments are marked visible at once. Their alpha fade runs only when the content
        // has been created and its view exists.
        favoritesFragment.setContentVisible(true);
        recentsFragment.setContentVisible(true);

        if (favoritesFragment.isContentCreated() && favoritesFragment.getContentView() != null
                && favoritesFragment.getContentView().animate() != null) {
            favoritesFragment.getContentView().animate().alpha(1).withLayer();
        }
        if (recentsFragment.isContentCreated() && recentsFragment.getContentView() != null
                && recentsFragment.getContentView().animate() != null) {
            recentsFragment.getContentView().animate().alpha(1).withLayer();
        }

        // withLayer draws each fade on a hardware layer for the length of the animation.
        mainAppBar.animate().alpha(1).withLayer();
        fab.animate().alpha(1).withLayer();
        // Visibility is restored at once, and the fade starts from the alpha the fab had when
        // hidden, normally 0.
        fab.setVisibility(View.VISIBLE);

        searchLayout.animate().alpha(1).withLayer();
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Main path for opening the dialpad. It sets both flags before the commit, so onAttachFragment
     * sees dialpadShown as true and does not hide the new fragment.
     */
    private void showDialpad() {
        if (dialpadShown)
            return;
        dialpadShown = true;
        dialpadAnimating = true;

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // The dialpad fragment is created and added once. Later calls only show the existing
        // instance.
        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            fragmentTransaction.add(R.id.dialtacts_container,
                    dialpadFragment, "dialpad");
        } else {
            fragmentTransaction.show(dialpadFragment);
        }
        // Called before the commit runs, on the instance that was just created or reused.
        dialpadFragment.setDialpadVisible(true);

        // A new ResultsFragment is added on each call under the tag "tag". Its reference reaches
        // resultsFragment through onAttachFragment, and hideDialpadFragment removes it.
        fragmentTransaction.add(R.id.dialtacts_frame, new ResultsFragment(), "tag");
        fragmentTransaction.commit();
        // The title switches to the dialpad label. Nothing in this class sets it back.
        setTitle(R.string.launcherDialpadActivityLabel);
        // Fades out the pager pages, the app bar and the fab behind the dialpad.
        hideMainContent();
    }

    /**
     * Shows the dialpad without the slide-in animation and fades out the fab.
     */
    private void showDialpadQuickly() {
        // Compared with showDialpad, this path adds no ResultsFragment, keeps the title, leaves
        // dialpadAnimating as it is and only hides the fab, so the main content stays visible.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            fragmentTransaction.add(R.id.dialtacts_container,
                    dialpadFragment, "dialpad");
        } else {
            fragmentTransaction.show(dialpadFragment);
        }
        fragmentTransaction.commit();

        fab.animate().alpha(0).withLayer();
        fab.setVisibility(View.GONE);
        dialpadFragment.setDialpadVisible(true);
        // The flag is set after the commit is queued. The commit runs later on the main thread, so
        // onAttachFragment still sees true.
        dialpadShown = true;
    }

    /**
     * Returns the swatch from palette.getVibrantSwatch(), or null when there is none, so callers
     * must check for null.
     */
    private Palette.Swatch generatePalette(Palette palette) {
        return palette.getVibrantSwatch();
    }

    /**
     * Palette.generate runs synchronously. Here it runs on the main thread from showSpeedDial on
     * the decoded photo.
     */
    private Palette createPalette(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * The activity is the item listener, so onMenuItemClick handles the choices from this menu.
     */
    private OptionsPopupMenu createOptionsMenu(View widget) {
        final OptionsPopupMenu popupMenu = new OptionsPopupMenu(this, widget);
        popupMenu.inflate(R.menu.menu_contact_action);
        popupMenu.setOnMenuItemClickListener(this);
        return popupMenu;
    }

    /**
     * Uses the three-argument PopupMenu constructor so the popup is aligned to the end edge of the
     * anchor. That constructor needs API 19, which is what the annotation marks.
     */
    class OptionsPopupMenu extends PopupMenu {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public OptionsPopupMenu(final Context context, final View anchor) {
            super(context, anchor, Gravity.END);
        }
    }

    /**
     * Only desired decides the direction: 1 slides the fab right, and any other value slides it
     * back to the centre. Each run lasts 200 ms, and fillAfter holds the moved position until the
     * end listener replaces the layout params.
     */
    private void animateFab(int current, int desired) {
        if (desired == 1) {
            fabToRightAnim.setDuration(200);
            fabToRightAnim.setFillAfter(true);
            fabToRightAnim.setFillEnabled(true);
            fab.startAnimation(fabToRightAnim);
            // The end listener is attached right after startAnimation. The animation only advances
            // on later frames, so the listener is in place before the end.
            attachFabRight();
        } else {
            fabToCenterAnim.setDuration(200);
            fabToCenterAnim.setFillAfter(true);
            fabToCenterAnim.setFillEnabled(true);
            fab.startAnimation(fabToCenterAnim);
            attachFabCenter();
        }
    }

    /**
     * The two fragments are created once and reused on every initViews call. Each call builds a
     * new TitledPagerAdapter with null titles: page 0 is speed dial and page 1 is recents.
     */
    private void setupPager(ViewPager viewPager) {
        if (favoritesFragment == null) favoritesFragment = new SpeedDialFragment();
        if (recentsFragment == null) recentsFragment = new RecentsFragment();

        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager());
        adapter.addPage(favoritesFragment, null);
        adapter.addPage(recentsFragment, null);
        viewPager.setAdapter(adapter);
    }

    /**
     * Centralized method that binds the details and actions of a contact's numbers, emails,
     * addresses and the "see more" button.
     */
    private void bindContactDetails(final ContactInfo info) {
        // With four or more entries in total, only a three-entry preview is shown and the see-more
        // row switches to the full lists. Example: 2 phones, 1 address and 1 email make 4, so the
        // preview shows 1 email, 1 address and 1 phone.
        if (info.getPhones().size() + info.getAddresses().size() + info.getEmails().size() >= 4) {
            // The see-more row is shown, and the three fields get new private lists so the
            // previews can be refilled without touching the ContactInfo's lists.
            seeAllLayout.setVisibility(View.VISIBLE);
            emailItems = new ArrayList<>();
            phoneItems = new ArrayList<>();
            addressItems = new ArrayList<>();
            fillLimitedPreviews(info);
            // The click switches between the three-entry preview and the full lists, refilling the
            // same list objects and updating the row's text and icon.
            seeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (seeAllExpanded) {
                        fillLimitedPreviews(info);
                        seeAllExpanded = false;
                        seeAllText.setText(context.getResources().getString(R.string.contact_detail_see_more));
                        seeAllIcon.setImageResource(R.drawable.ic_expand_more_black_24dp);
                    } else {
                        fillAllPreviews(info);
                        seeAllExpanded = true;
                        seeAllText.setText(context.getResources().getString(R.string.contact_detail_see_less));
                        seeAllIcon.setImageResource(R.drawable.ic_expand_less_black_24dp);
                    }

                    // Adapters are null until a section has been bound with entries, hence the
                    // checks.
                    if (emailAdapter != null)
                        emailAdapter.notifyDataSetChanged();
                    if (addressAdapter != null)
                        addressAdapter.notifyDataSetChanged();
                    if (phoneAdapter != null)
                        phoneAdapter.notifyDataSetChanged();
                }
            });
        } else {
            seeAllLayout.setVisibility(View.GONE);
            // The contact's own lists go straight to the adapters. The preview fillers are never
            // called on this path.
            phoneItems = info.getPhones();
            addressItems = info.getAddresses();
            emailItems = info.getEmails();
        }


        // The phone section is always bound, even for a contact with no phones.
        phoneList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        phoneList.setLayoutManager(llm);
        phoneAdapter = new CallNumberAdapter(context, phoneItems);
        phoneList.setAdapter(phoneAdapter);

        // Visibility of the address and email sections follows the contact's full lists, not the
        // preview. An address held back from the preview still shows an empty section.
        if (info.getAddresses().size() == 0) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressList.setHasFixedSize(true);
            llm = new LinearLayoutManager(context);
            addressList.setLayoutManager(llm);
            addressAdapter = new NumberContactAdapter(addressItems);
            addressList.setAdapter(addressAdapter);
        }

        if (info.getEmails().size() == 0) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailList.setHasFixedSize(true);
            llm = new LinearLayoutManager(context);
            emailList.setLayoutManager(llm);
            emailAdapter = new EmailContactAdapter(emailItems);
            emailList.setAdapter(emailAdapter);
        }

        // A null SIP address hides the row. Any other value, even an empty string, is shown.
        if (info.getSipAddress() == null) {
            sipLayout.setVisibility(View.GONE);
        } else {
            sipLayout.setVisibility(View.VISIBLE);
            sipText.setText(info.getSipAddress());
        }
    }

    private void bindContactFields(final ContactInfo info, final ContactEntry entry) {
        // The rows are reset to VISIBLE first because the same views serve every contact. Without
        // this, a row hidden for an earlier contact would stay hidden.
        organizationLayout.setVisibility(View.VISIBLE);
        companyText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        nicknameLayout.setVisibility(View.VISIBLE);
        noteLayout.setVisibility(View.VISIBLE);
        phoneticNameLayout.setVisibility(View.VISIBLE);

        // In the organization row, companyText takes the company and titleText the job title. The
        // whole row disappears only when both are null.
        if (info.getCompany() == null && info.getJobTitle() == null) {
            organizationLayout.setVisibility(View.GONE);
        } else {
            // With only a job title, the company line is hidden and titleText shows the title.
            // With only a company, the title line is hidden instead.
            if (info.getCompany() == null) {
                companyText.setVisibility(View.GONE);
                titleText.setText(info.getJobTitle());
            } else if (info.getJobTitle() != null) {
                companyText.setText(info.getCompany());
                titleText.setText(info.getJobTitle());
            } else {
                companyText.setText(info.getCompany());
                titleText.setVisibility(View.GONE);
            }
        }
        // Each row is hidden when its value is null. Otherwise it keeps the visibility set above.
        bindTextRow(info.getNickname(), nicknameLayout, nicknameText);
        bindTextRow(info.getNote(), noteLayout, noteText);
        bindTextRow(info.getPhoneticName(), phoneticNameLayout, phoneticNameText);
        // additionCard is the card that the long-click and click listeners in setupCallActions act
        // on. It is hidden when ContactInfo reports itself empty.
        if (info.isEmpty()) {
            additionCard.setVisibility(View.GONE);
        } else {
            additionCard.setVisibility(View.VISIBLE);
            // The label is formatted with the contact's display name.
            aboutText.setText(getResources().getString(R.string.label_about_add_value, entry.getDisplayName()));
        }
        // Each section is hidden only when its list is null, so an empty list still shows an
        // empty section.
        if (info.getImAccounts() == null) {
            imLayout.setVisibility(View.GONE);
        } else {
            imLayout.setVisibility(View.VISIBLE);
            imList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            imList.setLayoutManager(llm);
            ImAdapter mAdapter = new ImAdapter(info.getImAccounts());
            imList.setAdapter(mAdapter);
        }

        if (info.getWebsites() == null) {
            websiteLayout.setVisibility(View.GONE);
        } else {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            websiteList.setLayoutManager(llm);
            WebsiteAdapter mAdapter = new WebsiteAdapter(info.getWebsites());
            websiteList.setAdapter(mAdapter);
        }
    }

    /**
     * Only ever hides the row and never shows it again, so callers must reset visibility
     * beforehand, as bindContactFields does. An empty string still shows an empty row.
     */
    private void bindTextRow(String bindee, LinearLayout layout, TextView content) {
        if (bindee == null) {
            layout.setVisibility(View.GONE);
        } else {
            content.setText(bindee);
        }
    }

    /**
     * Shows an AlertDialog with the contact's number and a copy button.
     */
    private void showCopyDialog(final ContactEntry contactEntry) {
        // The dialog's message and the copied text are both getNumber(). The clip gets a null
        // label.
        String copy = context.getResources().getString(R.string.dialog_button_copy_to_clipboard);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The number is shown as the dialog message, and the only button copies it.
        builder.setMessage(contactEntry.getNumber());
        builder.setPositiveButton(copy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, contactEntry.getNumber()));
            }
        });
        builder.show();
    }

    /**
     * Builds a preview of at most three entries: the first email, then the first address, then
     * phones until the total reaches three. Example: 0 emails, 3 addresses and 5 phones give 1
     * address and 2 phones.
     */
    private void fillLimitedPreviews(final ContactInfo info) {
        // The lists are cleared in place because the adapters hold these same objects. Replacing
        // them would leave the adapters showing stale data.
        emailItems.clear();
        phoneItems.clear();
        addressItems.clear();
        if (info.getEmails().size() > 0)
            emailItems.add(info.getEmails().get(0));
        if (info.getAddresses().size() > 0)
            addressItems.add(info.getAddresses().get(0));

        // The loop goes over every phone but adds one only while the total is below three. With
        // one email and one address, only the first phone is added.
        for (int x = 0; x < info.getPhones().size(); x++) {
            if (addressItems.size() + emailItems.size() + phoneItems.size() < 3)
                phoneItems.add(info.getPhones().get(x));
        }
    }

    /**
     * Does nothing below Lollipop, because Window.setStatusBarColor exists only from API 21.
     */
    private void setStatusBarColor2(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(color);
    }

    /**
     * Both listeners are replaced for each contact and capture that contact's entry.
     */
    private void setupCallActions(final ContactEntry contactEntry) {
        additionCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyDialog(contactEntry);
                // Returning true consumes the long press, so the card's click does not also fire.
                return true;
            }
        });
        additionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialled number is the value of getNumber, the same value the copy
                // dialog shows.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + contactEntry.getNumber()));
                // When CALL_PHONE has not been granted, the tap just returns. No permission
                // request is made from here.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(callIntent);
            }
        });

    }

    /**
     * Refills all three lists with every entry.
     */
    private void fillAllPreviews(final ContactInfo info) {
        // Copies every entry into the same list objects the adapters hold, so notifyDataSetChanged
        // shows the full lists.
        emailItems.clear();
        phoneItems.clear();
        addressItems.clear();
        for (int x = 0; x < info.getAddresses().size(); x++) {
            addressItems.add(info.getAddresses().get(x));
        }
        for (int x = 0; x < info.getEmails().size(); x++) {
            emailItems.add(info.getEmails().get(x));
        }
        for (int x = 0; x < info.getPhones().size(); x++) {
            phoneItems.add(info.getPhones().get(x));
        }
    }

    private void setupToolbar(final ContactEntry contactEntry) {
        // The menu is cleared before inflating, so showing contact after contact does not stack
        // duplicate items. Menu item 0 is the one whose icon shows the star.
        speedDialToolbar.getMenu().clear();
        speedDialToolbar.inflateMenu(R.menu.menu_popup_speed_dial);
        // A starred value of 1 shows the filled star. Tapping add_to_favorite flips it between
        // 0 and 1.
        if (contactEntry.getStarred() == 1)
            speedDialToolbar.getMenu().getItem(0).setIcon(R.mipmap.star);
        speedDialToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.add_to_favorite:
                        // The local value is flipped first and then written through
                        // ContactReader.updateStarred. The icon changes before the write is made.
                        if (contactEntry.getStarred() == 0) {
                            contactEntry.setStarred(1);
                            speedDialToolbar.getMenu().getItem(0).setIcon(R.mipmap.star);
                        } else {
                            contactEntry.setStarred(0);
                            speedDialToolbar.getMenu().getItem(0).setIcon(R.mipmap.star_outline);
                        }
                        ContactReader.updateStarred(contactEntry, context);
                        break;
                    case R.id.edit:
                        // The edit URI is built from the contact id. The extra asks the editor to
                        // finish once the contact has been saved.
                        Uri uri = ContentUris.withAppendedId(ContactsContract.
                                Contacts.CONTENT_URI, contactEntry.getId());

                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        context.startActivity(intent);
                        break;
                }
                return true;
            }
        });
        // The collapsing toolbar shows the display name as its title.
        collapsingToolbar.setTitle(contactEntry.getDisplayName());
    }

    private void showSpeedDial(ContactEntry contactEntry) {
        // Contact details are read synchronously on the main thread before any view is bound.
        final ContactInfo info = ContactReader.getContactDetails(contactEntry.getId(), context);
        // The sheet opens in its collapsed state. The callback set below then changes the status
        // bar color as the sheet expands or collapses.
        bottomSheetBehavior.setState(CoordinatorLayoutBottomSheetBehavior.STATE_COLLAPSED);
        // Views are looked up again on every call, which leaves the fields pointing at the current
        // layout before binding.
        speedDialToolbar = (Toolbar) findViewById(R.id.popup_speed_dial_toolbar);
        additionCard = (CardView) findViewById(R.id.popup_speed_dial_cardview_addition);

        ImageView contactBg = (ImageView) findViewById(R.id.popup_speed_dial_bg_contact);
        MaterialLetterIcon contactLetter = (MaterialLetterIcon) findViewById(R.id.popup_speed_dial_user);
        websiteList = (RecyclerView) findViewById(R.id.popup_speed_dial_website);
        imList = (RecyclerView) findViewById(R.id.popup_speed_dial_im);
        phoneList = (RecyclerView) findViewById(R.id.popup_speed_dial_phone_list);
        addressList = (RecyclerView) findViewById(R.id.popup_speed_dial_address);
        emailList = (RecyclerView) findViewById(R.id.popup_speed_dial_email);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        companyText = (TextView) findViewById(R.id.popup_speed_dial_company);
        nicknameText = (TextView) findViewById(R.id.popup_speed_dial_nickname);
        phoneticNameText = (TextView) findViewById(R.id.popup_speed_dial_phonetic_name);
        titleText = (TextView) findViewById(R.id.popup_speed_dial_title);
        noteText = (TextView) findViewById(R.id.popup_speed_dial_note);
        aboutText = (TextView) findViewById(R.id.popup_speed_dial_about);
        seeAllText = (TextView) findViewById(R.id.popup_speed_dial_see_all);
        sipText = (TextView) findViewById(R.id.popup_speed_dial_sip);

        organizationLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_layout_organization);
        nicknameLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_layout_nickname);
        phoneticNameLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_layout_phonetic_name);
        noteLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_layout_note);
        imLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_layout_im);
        websiteLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_layout_website);
        addressLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_address_layout);
        emailLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_email_layout);
        sipLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_sip_layout);
        seeAllLayout = (LinearLayout) findViewById(R.id.popup_speed_dial_see_all_layout);

        seeAllIcon = (ImageView) findViewById(R.id.popup_speed_dial_see_all_icon);
        // The see-more row starts collapsed for each new contact. Its icon is only changed by the
        // see-more click.
        seeAllText.setText(context.getResources().getString(R.string.contact_detail_see_more));
        seeAllExpanded = false;
        // For contacts without a photo, getPhotoUri holds a decimal color value rather than a
        // URI. Integer.valueOf throws NumberFormatException if it holds anything else.
        if (!contactEntry.hasPhoto()) {
            contactLetter.setVisibility(View.VISIBLE);
            // The letter is the first character of the display name. An empty name would make
            // substring throw.
            contactLetter.setLetter(contactEntry.getDisplayName().substring(0, 1));
            // The same parsed color fills the letter shape, the background and statusBarColor, so
            // the sheet matches the letter icon.
            contactLetter.setShapeColor(Integer.valueOf(contactEntry.getPhotoUri()));

            // The image is cleared so only the background color shows behind the letter.
            contactBg.setImageResource(android.R.color.transparent);
            contactBg.setBackgroundColor(Integer.valueOf(contactEntry.getPhotoUri()));
            statusBarColor = Integer.valueOf(contactEntry.getPhotoUri());

        } else {
            // Photo path: the image view loads the URI directly, and a second stream from the same
            // URI is decoded only to pick a color.
            contactLetter.setVisibility(View.GONE);
            contactBg.setImageURI(Uri.parse(contactEntry.getPhotoUri()));
            final ContentResolver contentResolver = context.getContentResolver();
            // try-with-resources closes the stream after the palette is built. Only an IOException
            // is caught and logged.
            try (InputStream photo = contentResolver.openInputStream(Uri.parse(contactEntry.getPhotoUri()))) {
                Palette.Swatch swatch = generatePalette(createPalette(BitmapFactory.decodeStream(photo)));
                // With no vibrant swatch, statusBarColor is left as it was.
                if (swatch != null)
                    statusBarColor = swatch.getRgb();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        AppBarLayout.LayoutParams params;
        // With fewer than four fields, the scroll flags are cleared and the header stays expanded.
        // With four or more, it scrolls and collapses until only the toolbar is left.
        if (info.countFields() < 4) {
            params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(0);
        } else {
            params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
        // The layout params are set back so the new scroll flags take effect.
        collapsingToolbar.setLayoutParams(params);
        // The toolbar's scrim uses the same color as the status bar.
        collapsingToolbar.setContentScrimColor(statusBarColor);
        // The callback is replaced for each contact. It reads statusBarColor when the state
        // changes, not when the callback is set.
        bottomSheetBehavior.setBottomSheetCallback(new CoordinatorLayoutBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(int newState) {
                // Only the expanded state shows the contact's color. Any other state returns to the
                // theme's primary dark color.
                if (newState == CoordinatorLayoutBottomSheetBehavior.STATE_EXPANDED) {
                    setStatusBarColor2(statusBarColor);
                } else {
                    setStatusBarColor2(ContextCompat.getColor(context, getPrimaryDarkColorRes()));
                }
            }
        });
        // Binding comes after the views are looked up above, because every bind method uses those
        // fields.
        bindContactDetails(info);
        bindContactFields(info, contactEntry);
        setupToolbar(contactEntry);
        setupCallActions(contactEntry);
    }

    /**
     * Each PhoneSearchConfig flag records a granted permission group: contacts, CALL_PHONE and the
     * call log. Each missing group is requested with its own code, which onRequestPermissionsResult
     * matches.
     */
    private void checkPermissions() {
        // The flags are only set to true here, never reset. A permission revoked later still
        // leaves its flag true for this process.
        if (PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)
                && PermissionHelper.hasPermission(this, Manifest.permission.WRITE_CONTACTS)) {
            PhoneSearchConfig.hasContactsPermission = true;
        }
        if (PermissionHelper.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            PhoneSearchConfig.hasCallPermission = true;
        }
        if (PermissionHelper.hasPermission(this, Manifest.permission.READ_CALL_LOG)
                && PermissionHelper.hasPermission(this, Manifest.permission.WRITE_CALL_LOG)) {
            PhoneSearchConfig.hasCallLogPermission = true;
        }
        // Every missing group is requested in this one pass, with call log first.
        // onRequestPermissionsResult then chains 28 to 24 and 24 to 25, so some groups can be
        // asked for again.
        if (!PhoneSearchConfig.hasCallLogPermission)
            PermissionHelper.requestPermissions(MainActivity.this, 28,
                    new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG});
        if (!PhoneSearchConfig.hasContactsPermission)
            PermissionHelper.requestPermissions(MainActivity.this, 24,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});
        if (!PhoneSearchConfig.hasCallPermission)
            PermissionHelper.requestPermissions(MainActivity.this, 25,
                    new String[]{Manifest.permission.CALL_PHONE});
    }

    /**
     * Hides the fragment only when it exists and is not already hidden. dialpadShown is left
     * unchanged, and hideDialpadFragment clears it.
     */
    private void hideDialpad() {
        if (dialpadFragment != null && !dialpadFragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(dialpadFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * When searchFragmentAdded is set, a removal of the current fragment is queued in the same
     * transaction before the tag lookup.
     */
    private void showSearch() {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (searchFragmentAdded && searchFragment != null) {
            ft.remove(searchFragment);
        }
        searchFragmentAdded = true;
        final ContactSearchFragment fragment = (ContactSearchFragment) getFragmentManager().findFragmentByTag("search");
        // The new search content fades in, and 0 means no exit animation.
        ft.setCustomAnimations(android.R.animator.fade_in, 0);
        // A new ContactSearchFragment is added under the tag "search" only when the manager finds
        // none. onAttachFragment then stores it in searchFragment.
        if (fragment == null) {
            ft.add(R.id.dialtacts_frame, new ContactSearchFragment(), "search");
        } else {
            ft.show(fragment);
        }
        ft.commit();
        // Main content fades out behind the search results, just as for the dialpad.
        hideMainContent();
    }

    private void closeSearch() {
        // Clearing the text triggers the watcher with an empty string. The dialpad's digits are
        // cleared as well.
        searchEditText.setText(null);
        if (dialpadFragment != null) {
            dialpadFragment.clearInput();
        }
        // The flags are reset before the transaction, so a new tap on the search box will add a
        // fresh search fragment.
        searchActive = false;
        searchFragmentAdded = false;

        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (searchFragment != null) {
            ft.remove(searchFragment);
        }
        ft.commit();
        // The fade-in of the main content starts in the same pass as the search fragment's
        // removal.
        showMainUi();

        // The search view is collapsed and then restored only when it reports that it needs it.
        if (searchView.isExpanded()) {
            searchView.collapse();
        }

        if (searchView.needsRestore()) {
            searchView.restore();
        }
    }

    /**
     * Returns the resource id of colorPrimaryDark, not a color, and 0 when the theme does not set
     * it. Callers resolve the id through ContextCompat.getColor.
     */
    private int getPrimaryDarkColorRes() {
        // Reads the theme's colorPrimaryDark as a resource id, falling back to 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.colorPrimaryDark});
        int color = typedArray.getResourceId(0, 0);
        // TypedArray instances are shared by the framework and must be recycled after use.
        typedArray.recycle();

        return color;
    }

    /**
     * Fades out the main content, the app bar and the fab.
     */
    private void hideMainContent() {
        // The alpha fades run before the fragments are marked invisible, and each runs only when
        // that fragment's content view exists.
        if (favoritesFragment.isContentCreated() && favoritesFragment.getContentView() != null
                && favoritesFragment.getContentView().animate() != null) {
            favoritesFragment.getContentView().animate().alpha(0).withLayer();
        }
        if (recentsFragment.isContentCreated() && recentsFragment.getContentView() != null
                && recentsFragment.getContentView().animate() != null) {
            recentsFragment.getContentView().animate().alpha(0).withLayer();
        }
        favoritesFragment.setContentVisible(false);
        recentsFragment.setContentVisible(false);
        mainAppBar.animate().alpha(0).withLayer();
        // The fab fades out, but setting GONE right away removes it from view at once.
        fab.animate().alpha(0).withLayer();
        fab.setVisibility(View.GONE);
    }

    private void loadAnimations() {
        // Slide animations for the dialpad view. Slide-in decelerates and slide-out accelerates.
        dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_bottom);
        dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_bottom);
        dialpadSlideIn.setInterpolator(ViewFadeUtils.DECELERATE);
        dialpadSlideOut.setInterpolator(ViewFadeUtils.ACCELERATE);
        dialpadSlideIn.setAnimationListener(showDialpadListener);
        // Slide-out ends by hiding the dialpad fragment through hideDialpadListener. Slide-in has
        // a listener that does nothing.
        dialpadSlideOut.setAnimationListener(hideDialpadListener);

        // Moves the fab right by 1.6 times its own width with no vertical change. fabToCenterAnim
        // below moves it by the same amount the other way.
        fabToRightAnim = new TranslateAnimation
                (Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.6f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        fabToCenterAnim = new TranslateAnimation
                (Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.6f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
    }

    /**
     * onRequestPermissionsResult calls this again after each grant, which rebuilds the pager; its
     * pages are reattached and start their loaders again.
     */
    private void initViews() {
        // Every view is looked up and every listener attached again on each call, because each
        // permission grant runs initViews again.
        contactPager = (ViewPager) MainActivity.this.findViewById(R.id.contact_pager);
        tabLayout = (TabLayout) MainActivity.this.findViewById(R.id.tabs_title_contact);
        fab = (FloatingActionButton) findViewById(R.id.btn_dial_pad);
        mainAppBar = (LinearLayout) MainActivity.this.findViewById(R.id.main_appbar);
        searchLayout = (FrameLayout) findViewById(R.id.layout_search);

        searchView = (SearchEditTextLayout) findViewById(R.id.search_view_container);
        // Both the start-search icon and the whole container start the search through the same
        // listener.
        searchView.findViewById(R.id.search_box_start_search).setOnClickListener(searchClickListener);
        searchView.setOnClickListener(searchClickListener);
        searchView.setCallback(searchCallback);
        searchEditText = (EditText) searchView.findViewById(R.id.search_view);
        searchEditText.addTextChangedListener(searchTextWatcher);

        final ImageButton optionsMenuButton =
                (ImageButton) searchView.findViewById(R.id.dialtacts_options_menu_button);
        optionsMenuButton.setOnClickListener(this);
        optionsMenu = createOptionsMenu(searchView);
        // Lets a drag from the options button open the popup and pick an item in one gesture.
        optionsMenuButton.setOnTouchListener(optionsMenu.getDragToOpenListener());

        // The order matters: the pager needs an adapter before setupTabs links the tabs, and the
        // tabs must exist before setTabIcons.
        setupPager(contactPager);
        setupTabs();
        setTabIcons();
        setTransparentStatusBar();
        // The fab starts as the dialpad button, matching tab 0.
        fab.setOnClickListener(fabDialpadClickListener);
        // Built last. The fab animations are only used after a tab is selected, and the dialpad
        // slides only when the dialpad opens or closes.
        loadAnimations();
    }

    private void attachFabRight() {
        // The listener is replaced on every run of animateFab.
        fabToRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                //When animation Finish clear animation and set new layout params
                fab.clearAnimation();
                // Gives the fab a 60 dp square at the bottom right with 15 dp bottom and right
                // margins, converted to pixels through dpToPx.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) PhoneNumberUtils2.dpToPx(60, context),
                        (int) PhoneNumberUtils2.dpToPx(60, context));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.bottomMargin = (int) PhoneNumberUtils2.dpToPx(15, context);
                params.rightMargin = (int) PhoneNumberUtils2.dpToPx(15, context);
                fab.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    private void attachFabCenter() {
        fabToCenterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                //When animation Finish clear animation and set new layout params
                fab.clearAnimation();
                // Same 60 dp size and 15 dp bottom margin, but centred horizontally with no right
                // margin.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) PhoneNumberUtils2.dpToPx(60, context),
                        (int) PhoneNumberUtils2.dpToPx(60, context));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.bottomMargin = (int) PhoneNumberUtils2.dpToPx(15, context);
                fab.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    private void setTransparentStatusBar() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        // Before Lollipop, nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue_normal));
        }
    }

    /**
     * getTabAt returns null for a missing position, so this needs the two pages that setupPager
     * adds.
     */
    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /**
     * Goes through onBackPressed, so it hides the dialpad if shown, otherwise closes the search,
     * otherwise leaves the activity.
     */
    @Override
    public void onSearchClick() {
        onBackPressed();
    }

    @Override
    public void onItemSelected(ContactEntry contactEntry) {
        showSpeedDial(contactEntry);
    }

    @Override
    public void onSearchTextChanged(final String text) {
        resultsFragment.filter(text);
    }

    /**
     * Main path for closing the dialpad. When the fragment has no view, the method returns before
     * touching any flag. clearDialpad is applied even when the dialpad is not shown.
     */
    public void hideDialpadFragment(final boolean animate, final boolean clearDialpad) {
        if (dialpadFragment == null || dialpadFragment.getView() == null) {
            return;
        }

        dialpadAnimating = false;

        if (clearDialpad) {
            // Exclude the dialpad from accessibility while its input is cleared, then restore it.
            dialpadFragment.getDialpadView().setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            dialpadFragment.clearInput();
            dialpadFragment.getDialpadView().setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        // The input may be cleared even when the dialpad is closed, but removing the results
        // fragment and restoring the main UI happen only while dialpadShown is true.
        if (!dialpadShown) {
            return;
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The results fragment added by showDialpad is removed. The resultsFragment field keeps
        // the old reference until another results fragment attaches.
        if (resultsFragment != null) {
            fragmentTransaction.remove(resultsFragment);
        }
        fragmentTransaction.commit();
        dialpadShown = false;
        // Receives the animate argument as its visibility flag.
        dialpadFragment.setDialpadVisible(animate);
        showMainUi();
        // With animation, the view slides out and hideDialpadListener hides the fragment at the
        // end. Without it, the fragment is hidden now.
        if (animate) {
            dialpadFragment.getView().startAnimation(dialpadSlideOut);
        } else {
            hideDialpad();
        }
    }

    @Override
    public void onSearchCancelled() {
        hideDialpadFragment(true, true);
    }

    @Override
    public void onScrolledToEnd() {
        // Hides the soft keyboard using the focused view's window token. When nothing has focus,
        // nothing happens.
        final View focus = getCurrentFocus();
        if (focus != null) {
            final InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Assumes dialpadFragment is not null. When the dialpad is hidden, only the slide-in animation
     * runs, with no fragment transaction. Otherwise it is hidden at once.
     */
    public void toggleDialpad() {
        if (dialpadFragment.isDialpadHidden()) {
            if (dialpadFragment.getView() != null) {
                dialpadFragment.getView().startAnimation(dialpadSlideIn);
            }
        } else {
            dialpadFragment.hideImmediately();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) fragment;
            // A dialpad that attaches while dialpadShown is false is hidden straight away. The
            // flags set before each commit keep an intended dialpad visible.
            if (!dialpadShown) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.hide(dialpadFragment);
                fragmentTransaction.commit();
            }
        }

        if (fragment instanceof ContactSearchFragment) {
            searchFragment = (ContactSearchFragment) fragment;
            searchFragment.setScrollListener(this);
            searchFragment.setClickListener(this);
        }

        if (fragment instanceof ResultsFragment) {
            resultsFragment = (ResultsFragment) fragment;
            resultsFragment.setCallback(MainActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialpad first, then the search, and only then falls back to the default
        // behaviour.
        if (dialpadShown) {
            hideDialpadFragment(true, false);
        } else if (searchActive) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // Only the options menu button's id is handled. Other views that route their clicks here
        // are ignored.
        switch (view.getId()) {
            case R.id.dialtacts_options_menu_button:
                optionsMenu.show();
                break;
            default:
                break;
        }
    }

    /**
     * The sheet is made hideable before it is hidden. Views are built before permissions
     * are checked, because each grant calls initViews again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The context field must be set before initViews and the later listeners use it.
        context = this;
        // Tab 0 matches the centred dialpad fab that initViews sets up.
        currentTab = 0;

        bottomSheetBehavior = CoordinatorLayoutBottomSheetBehavior.from((BottomSheetCoordinatorLayout) findViewById(R.id.bottom_sheet));
        // The sheet is made hideable before STATE_HIDDEN is set.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(CoordinatorLayoutBottomSheetBehavior.STATE_HIDDEN);
        initViews();
        checkPermissions();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Handles the popup options menu and always returns false.
        switch (menuItem.getItemId()) {
            case R.id.setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.new_contact:
                // New-contact request from the menu, started with request code 1. The extra asks
                // the editor to finish once saving is done.
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, 1);
                break;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] decides the grant. For a two-permission group, the second result is
        // not read.
        boolean isPermissionCompleted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // Call log result: a grant rebuilds the views, and the contacts request (24) follows
            // whether or not it was granted.
            case 28:
                if (isPermissionCompleted) {
                    PhoneSearchConfig.hasCallLogPermission = true;
                    initViews();
                }
                PermissionHelper.requestPermissions(MainActivity.this, 24,
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // Contacts result: a grant rebuilds the views, and the CALL_PHONE request (25) always
            // follows.
            case 24:
                if (isPermissionCompleted) {
                    PhoneSearchConfig.hasContactsPermission = true;
                    initViews();
                }
                PermissionHelper.requestPermissions(MainActivity.this, 25,
                        new String[]{Manifest.permission.CALL_PHONE});
                break;
            // CALL_PHONE result ends the chain. A grant rebuilds the views once more.
            case 25:
                if (isPermissionCompleted) {
                    PhoneSearchConfig.hasCallPermission = true;
                    initViews();
                }
                break;
            default:
                // Codes outside the chain go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
