/*
 * Shows one recipe as a single scrolling list: a header with title, image, times, description and
 * the nutrition, share and like buttons; a body of ingredient, instruction and note rows read from
 * the local Datastore; and a footer with the recipe-box button and comments. onCreate loads the
 * four recipe lists and puts synthetic heading rows at the front of three of them.
 * RecipeViewTableAdapter maps each flat list position onto ingredients, then instructions, then
 * notes. onCreateView wires every view and starts an HTTP request whose reply fills the like count
 * and the comments field that the comment adapter reads. Like and comment actions change the
 * screen before the server replies and undo part of that on failure, while favorite changes are
 * applied only after a successful reply.
 */
package ca.solriren.eggtimer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.animation.AnimationFactory;
import ca.solriren.eggtimer.model.Ingredient;
import ca.solriren.eggtimer.model.Instruction;
import ca.solriren.eggtimer.model.Note;
import ca.solriren.eggtimer.model.NutrientValue;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.persistence.Datastore;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.EggTimerHTTPClientResponseHandler;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.utils.ListViewUtils;
import ca.solriren.eggtimer.utils.StringUtils;
import ca.solriren.eggtimer.widget.TypefaceButton;
import ca.solriren.eggtimer.widget.TypefaceTextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pinterest.pinit.PinIt;
import com.pinterest.pinit.PinItButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeViewFragment extends GenericListFragment {

    /**
     * Value -1 marks the heading rows built in onCreate; getView shows a row whose index
     * (ingredients, notes) or stepCount (instructions) equals it as plain heading text instead of
     * the formatted placeholder string.
     */
    public static final int MANUALLY_INSERTED_MARKER = -1;

    /**
     * Argument key for the Recipe Parcelable; onCreate reads it with no null check, so callers
     * must supply it.
     */
    public static final String RECIPE_KEY = "recipe";

    /**
     * Set once in onCreate and used by every loader, share builder and server call below.
     */
    Recipe recipe;

    /**
     * Filled in onCreate and never replaced; the table adapter and the nutrition popup read these
     * fields directly, so any change to them shifts row positions.
     */
    List<Note> notes;
    List<NutrientValue> nutrients;
    ArrayList<Ingredient> ingredients;
    ArrayList<Instruction> instructions;

    TypefaceButton likeButton;
    TypefaceTextView likeButtonCount;

    ListView commentListView;
    /**
     * Null until the details reply arrives or the first local comment is posted; the comment
     * adapter reports zero rows while it is null.
     */
    JSONArray comments;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.recipe_view_recipe);
    }

    @Override
    public String getScreenName() {
        // Falls back to "Recipe: " with nothing after it when no recipe or title is set.
        return "Recipe: " + (recipe != null && recipe.title != null ? recipe.title : "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here and must hold RECIPE_KEY; every later line
        // dereferences recipe.
        recipe = getArguments().getParcelable(RECIPE_KEY);
        // All four queries are keyed by the same recipe and run on the calling thread during
        // onCreate.
        nutrients = Datastore.getInstance(getActivity()).getAllRecipeNutrients(recipe);
        notes = Datastore.getInstance(getActivity()).getAllRecipeNotes(recipe);
        ingredients = Datastore.getInstance(getActivity()).getAllIngredients(recipe);
        instructions = Datastore.getInstance(getActivity()).getAllInstructions(recipe);

        // Insert section headers when the lists don't start with a titled entry
        if (ingredients.size() > 0 && ingredients.get(0).title == null) {
            // Example: ingredients [flour, sugar] with null titles become [Ingredients heading,
            // flour, sugar]; a list already starting with a titled group keeps that title as its
            // heading, and an empty list gets no heading, so no empty section appears.
            ingredients.add(0, new Ingredient(recipe.id, MANUALLY_INSERTED_MARKER,
                    getString(R.string.recipe_view_ingredients), null, null, null, null));
        }

        if (instructions.size() > 0 && instructions.get(0).title == null) {
            // The marker is passed twice; getView recognizes an instruction heading through
            // stepCount, not index.
            instructions.add(0, new Instruction(recipe.id, MANUALLY_INSERTED_MARKER, MANUALLY_INSERTED_MARKER,
                    getString(R.string.recipe_view_instructions), null));
        }

        // A note heading is added unless there are no notes or exactly one note whose text is
        // blank; for example a single note "  " gets no heading, while two notes always get one.
        if (notes.size() > 0 && !(notes.size() == 1 && notes.get(0).noteText.trim().length() == 0)) {
            // Null text together with the marker index is exactly what getView tests to choose the
            // note heading layout.
            notes.add(0, new Note(recipe.id, MANUALLY_INSERTED_MARKER, null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no container the fragment provides no view, and none of the setup below runs.
        if (container == null) {
            return null;
        }

        // Inflated without attaching to the container; it becomes this fragment's root view and is
        // also the popup anchor.
        final View listLayout = inflater.inflate(R.layout.recipe_view, container, false);

        View recipeHeader = View.inflate(getActivity(), R.layout.recipe_view_header, null);
        View recipeFooter = View.inflate(getActivity(), R.layout.recipe_view_footer, null);

        // The header and footer are added before the adapter is set, since ListView on older
        // Android releases refuses addHeaderView after setAdapter.
        ListView mListView = (ListView) listLayout.findViewById(android.R.id.list);
        mListView.addHeaderView(recipeHeader);
        mListView.addFooterView(recipeFooter);

        // The adapter keeps its own recipe reference but reads the fragment's lists, so the header
        // rows inserted in onCreate are already part of them.
        setListAdapter(new RecipeViewTableAdapter(recipe));

        TypefaceTextView recipeTitleView = (TypefaceTextView) recipeHeader.findViewById(R.id.recipe_view_title);
        recipeTitleView.setText(recipe.title);

        ImageView recipeImageView = (ImageView) recipeHeader.findViewById(R.id.recipe_view_image);
        String imageUrl = Recipe.imageURL(recipe.id + "", recipeImageView.getWidth(), recipeImageView.getHeight(),
                true, false, getResources().getDisplayMetrics().density);
        // UrlImageViewHelper loads the URL into the view in the background; the rest of the setup
        // does not wait for it.
        UrlImageViewHelper.setUrlDrawable(recipeImageView, imageUrl);

        TypefaceTextView recipeServeView = (TypefaceTextView) recipeHeader.findViewById(R.id.recipe_view_serves);
        recipeServeView.setText(getString(R.string.recipe_view_serves, recipe.serves));

        TypefaceTextView recipePrepTimeView = (TypefaceTextView) recipeHeader.findViewById(R.id.recipe_view_prep_time);
        recipePrepTimeView.setText(getString(R.string.recipe_view_prep_time, recipe.preparationTime));

        TypefaceTextView recipeCookTime = (TypefaceTextView) recipeHeader.findViewById(R.id.recipe_view_cook_time);
        recipeCookTime.setText(getString(R.string.recipe_view_cook_time, recipe.cookTime));

        TypefaceTextView recipeDescription = (TypefaceTextView) recipeHeader.findViewById(R.id.recipe_view_description);
        // A null or empty description hides the view entirely so no blank gap is left in the
        // header.
        if (recipe.recipeDescription == null || recipe.recipeDescription.length() <= 0) {
            recipeDescription.setVisibility(View.GONE);
        } else {
            recipeDescription.setText(recipe.recipeDescription);
        }

        TypefaceButton recipeNutritionButton = (TypefaceButton) recipeHeader.findViewById(R.id.recipe_view_nutition_button);
        recipeNutritionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is anchored to the whole recipe layout and shown centered over it.
                openNutritionPopup(listLayout);
            }
        });

        ImageButton pinterestButton = (ImageButton) recipeHeader.findViewById(R.id.recipe_view_pinterest_button);
        pinterestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToPinterest(v);
            }
        });

        ImageButton twitterButton = (ImageButton) recipeHeader.findViewById(R.id.recipe_view_twitter_button);
        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToTwitter();
            }
        });

        final TypefaceButton addFavoriteButton = (TypefaceButton) recipeFooter
                .findViewById(R.id.recipe_view_add_to_recipe_box_button);

        // The first label comes from the session's local favorite set, not from the server;
        // toggleFavoriteRecipe switches it after a successful reply.
        int titleId = !SessionService.getInstance(getActivity()).isRecipeFavorited(String.valueOf(recipe.id)) ? R.string.recipe_view_add_to_recipe_box
                : R.string.recipe_view_remove_from_recipe_box;

        addFavoriteButton.setText(getString(titleId));

        addFavoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFavoriteRecipe(addFavoriteButton);
            }
        });

        // These fields and the comment adapter must exist before getDynamicRecipeDetails runs,
        // because its reply writes to likeButtonCount and notifies commentListView's adapter.
        likeButton = (TypefaceButton) recipeHeader.findViewById(R.id.recipe_view_like_button);
        likeButtonCount = (TypefaceTextView) recipeHeader.findViewById(R.id.recipe_view_like_button_count);
        commentListView = (ListView) recipeFooter.findViewById(R.id.recipe_view_comment_list);
        setupCommentList(commentListView);

        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                likeRecipe();
            }
        });

        // Asynchronous; the header and footer show their static content until the reply applies
        // like count and comments.
        getDynamicRecipeDetails();

        final EditText commentEditText = (EditText) recipeFooter.findViewById(R.id.recipe_view_comments_input);
        TypefaceButton commentSubmitButton = (TypefaceButton) recipeFooter.findViewById(R.id.recipe_view_add_comment_button);
        commentSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postComment(commentEditText);
            }
        });

        return listLayout;
    }

    /**
     * The adapter reads the comments field on every call, so replacing or appending to it and
     * calling notifyDataSetChanged is enough to refresh the rows. Each row is inflated fresh and
     * convertView is not reused.
     */
    private void setupCommentList(final ListView listView) {
        ListAdapter listAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                JSONObject comment = (JSONObject) getItem(position);
                String commentAuthor = "";
                String commentText = "";

                // Author and Comment are parsed separately, so a comment lacking one key still
                // shows the other, with "" in place of the missing one.
                try {
                    commentAuthor = comment.getString("Author");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    commentText = comment.getString("Comment");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View rowView = inflater.inflate(R.layout.table_row_comment, null);
                TypefaceTextView name = (TypefaceTextView) rowView.findViewById(R.id.name);
                TypefaceTextView comment_view = (TypefaceTextView) rowView.findViewById(R.id.comment);
                name.setText(commentAuthor);
                comment_view.setText(commentText);

                return rowView;
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so ids identify nothing; rows are addressed by position
                // only.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                // Returns null before any comments exist, and also when the element at position is
                // not a JSON object, after logging the failure.
                try {
                    if (comments == null) {
                        return null;
                    }

                    return comments.getJSONObject(position);
                } catch (JSONException e) {
                    Log.e("RecipeViewFragment", "Failed to parse comment");
                }

                return null;
            }

            @Override
            public int getCount() {
                // Zero rows until comments is first set, which keeps the footer list empty while
                // the details request is pending.
                if (comments == null) {
                    return 0;
                }

                return comments.length();
            }
        };

        listView.setAdapter(listAdapter);
    }

    private void getDynamicRecipeDetails() {
        // The reply object is cast to JSONObject and must hold a "Comments" array and an integer
        // "LikeCount"; a failed request is only logged.
        EggTimerHTTPClient.getInstance(getActivity()).getRecipeDetails(recipe, new EggTimerHTTPClientResponseHandler() {

            @Override
            public void onResponse(Object object, boolean success, String message, String version) {
                if (success) {
                    try {
                        // Both keys are read before either is applied, so a missing key throws
                        // before anything changes and leaves the like count and comments as they
                        // were.
                        JSONArray commentsArray = ((JSONObject) object).getJSONArray("Comments");
                        int likeCount = ((JSONObject) object).getInt("LikeCount");

                        if (commentsArray.length() > 0) {
                            Log.d("RecipeViewFragment", "comments! length: " + commentsArray.length());
                        }

                        updateLikeCount(likeCount);
                        loadComments(commentsArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("RecipeViewFragment", "Failed to get recipe details: " + message);
                }
            }
        });
    }

    private void loadComments(JSONArray commentsArray) {
        // The server array replaces the field wholesale; the adapter is then told to redraw from
        // it.
        comments = commentsArray;
        ((BaseAdapter) commentListView.getAdapter()).notifyDataSetChanged();
        // The comment list lives inside the main list's footer, so its height is recomputed after
        // every data change to show all rows.
        ListViewUtils.setListViewHeightBasedOnChildren(commentListView);
    }

    private void updateLikeCount(int likeCount) {
        likeButtonCount.setText(String.valueOf(likeCount));
    }

    /**
     * One like per recipe per device is kept through a "LIKE-<id>" flag in the default shared
     * preferences; when the flag is already set a tap does nothing. Example: the count shows "12",
     * a tap shows "13" and sets the flag; a failed reply clears the flag and restores "12".
     */
    private void likeRecipe() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        final String key = "LIKE-" + recipe.id;
        boolean alreadyLiked = prefs.getBoolean(key, false);
        // Stays 0 when the count text is not a number, such as before the details reply has set
        // it, so the first tap then shows "1".
        int likeCountBefore = 0;

        try {
            likeCountBefore = Integer.parseInt(likeButtonCount.getText().toString());

        } catch (NumberFormatException e) {
        }

        if (!alreadyLiked) {
            likeButtonCount.setText(String.valueOf(likeCountBefore + 1));
            // Set at once, so a second tap before the reply sends no second like.
            prefs.edit().putBoolean(key, true).commit();

            // The count from before the tap is captured for the failure path to restore.
            final int likeCount = likeCountBefore;
            EggTimerHTTPClient.getInstance(getActivity()).like(recipe, new EggTimerHTTPClientResponseHandler() {

                @Override
                public void onResponse(Object object, boolean success, String message, String version) {
                    // The flag is kept only once the server accepts the like, so a failed like
                    // can be tried again.
                    if (!success) {
                        prefs.edit().remove(key).commit();
                        likeButtonCount.setText(String.valueOf(likeCount));
                    }
                }
            });
        }
    }

    /**
     * Builds a full-screen, focusable popup listing the recipe's nutrients, which the close button
     * dismisses.
     */
    private void openNutritionPopup(View anchor) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.recipe_nutrition_popup, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.nutrition_label_close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Runs AnimationFactory's left-right flip on the popup's ViewAnimator before the popup is
        // shown.
        AnimationFactory.flipTransition((ViewAnimator) popupView.findViewById(R.id.viewFlipper),
                AnimationFactory.FlipDirection.LEFT_RIGHT);

        ListView lv = (ListView) popupView.findViewById(R.id.nutrition_list);

        // A bare ListAdapter whose observer registration is a no-op, since nutrients does not
        // change while the popup is open; every row is disabled, so none reacts to taps.
        ListAdapter adapter = new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public int getCount() {
                return nutrients.size();
            }

            @Override
            public Object getItem(int position) {
                return nutrients.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                NutrientValue nutrient = (NutrientValue) getItem(position);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.table_row_nutrient, null);
                TypefaceTextView name = (TypefaceTextView) rowView.findViewById(R.id.table_row_name);
                String name_string = nutrient.name;
                // The label is looked up by a derived resource name: "Saturated Fat" becomes
                // "nutrition_saturated_fat".
                String nutrient_name_resource = "nutrition_" + name_string.replace(" ", "_").toLowerCase();
                // Calories get no unit, sodium gets "mg" and every other nutrient "g"; for example
                // protein 12 shows as "12 g" and calories 250 as "250 ".
                String unit = name_string.equalsIgnoreCase("calories") ? "" : name_string.equalsIgnoreCase("sodium") ? "mg" : "g";

                name.setText(StringUtils.getStringResourceByName(getActivity(), nutrient_name_resource));
                TypefaceTextView amount = (TypefaceTextView) rowView.findViewById(R.id.table_row_amount);
                amount.setText(String.valueOf(nutrient.amount) + " " + unit);

                return rowView;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        };

        lv.setAdapter(adapter);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * The link is the base URL string resource followed by "/recipes/" and the recipe's slug.
     */
    private String getShareUrl() {
        return getString(R.string.FACEBOOK_SOURCE_URL) + "/recipes/" + recipe.urlSlug;
    }

    private String getShareImageUrl() {
        // The shared image uses a fixed 300 by 300 size at density 2, whatever the device's screen
        // is.
        return Recipe.imageURL(recipe.id + "", 300, 300, true, false, 2);
    }

    /**
     * Uses the Pinterest SDK by building an unattached PinItButton and clicking it in code to
     * start the pin flow; any exception from that click is shown as a dialog with its message.
     */
    private void shareToPinterest(View v) {
        if (PinIt.meetsRequirements()) {
            PinItButton.setPartnerId(getString(R.string.pinterest_app_id));
            PinItButton.setDebugMode(true);

            PinItButton pinItButton = new PinItButton(getActivity());
            pinItButton.setImageUrl(getShareImageUrl());
            pinItButton.setUrl(getShareUrl());
            pinItButton.setDescription(recipe.title);

            try {
                pinItButton.performClick();

            } catch (Exception e) {
                Log.d("RecipeViewFragment", "not installed: " + e.toString());
                showMessage(getString(R.string.recipe_view_unable_to_pin),
                        e.getLocalizedMessage());
            }
        } else {
            // When the SDK's requirements are not met the same string serves as both the dialog
            // title and its message.
            Log.d("RecipeViewFragment", "requirements not met");
            showMessage(getString(R.string.recipe_view_unable_to_pin),
                    getString(R.string.recipe_view_unable_to_pin));
        }
    }

    /**
     * Finds activities that accept an image/jpeg ACTION_SEND and keeps those whose package starts
     * with com.twitter.android, compared in lower case. ComposerActivity is moved to the front, so
     * [A, Composer] becomes [Composer, A], and shareToTwitter uses the first entry as the
     * chooser's main target.
     */
    private List<ResolveInfo> getTwitterResolveInfos() {
        List<ResolveInfo> allResolveInfos = new ArrayList<ResolveInfo>();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        List<ResolveInfo> availableApps = getActivity().getPackageManager().queryIntentActivities(i, 0);

        for (ResolveInfo ri : availableApps) {
            ActivityInfo info = ri.activityInfo;
            String packageName = info.packageName;

            if (packageName.toLowerCase().startsWith("com.twitter.android")) {
                if (info.name.equals("com.twitter.composer.ComposerActivity")) {
                    allResolveInfos.add(0, ri);
                } else {
                    allResolveInfos.add(ri);
                }
            }
        }

        return allResolveInfos;
    }

    /**
     * With no matching activity the store page for the Twitter app is opened; otherwise one
     * explicit intent per found activity is offered. Any exception, including one from starting an
     * activity, is only logged.
     */
    private void shareToTwitter() {
        try {
            List<ResolveInfo> twitterResolveInfos = getTwitterResolveInfos();
            if (twitterResolveInfos.isEmpty()) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.twitter.android")));
            } else {
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                for (ResolveInfo info : twitterResolveInfos) {
                    Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);

                    ActivityInfo ai = info.activityInfo;
                    // The shared text is the recipe title, a newline, then the share link.
                    String extraText = recipe.title + "\n" + getShareUrl();

                    targetedShareIntent.setType("image/jpeg");
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                    targetedShareIntent.setClassName(ai.packageName, ai.name);
                    targetedShareIntents.add(targetedShareIntent);
                }
                // The first intent becomes the chooser's main target and the remaining ones go in
                // EXTRA_INITIAL_INTENTS, so each found activity appears once.
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        } catch (Exception e) {
            Log.e("RecipeViewFragment", e.getLocalizedMessage());
        }
    }

    /**
     * Needs a logged-in session and non-blank text. The comment is appended locally under the
     * session's full name, the input is cleared and the list resized before the server call; on
     * failure the text is put back into the input so it can be sent again.
     */
    private void postComment(final EditText commentEditText) {
        final SessionService sessionService = SessionService.getInstance(getActivity());
        final String comment = commentEditText.getText().toString();

        if (sessionService.isUserLoggedIn()) {
            if (comment == null || comment.trim().length() == 0) {
                showMessage(getString(R.string.recipe_view_comment_required),
                        getString(R.string.recipe_view_please_write_comment));
            } else {
                String authorName = sessionService.getFullName();
                // The keys "Author" and "Comment" match those the comment row adapter reads back.
                Map<String, String> commentMap = new HashMap<String, String>();
                commentMap.put("Author", authorName);
                commentMap.put("Comment", comment);

                JSONObject commentJSON = new JSONObject(commentMap);
                // Creating the array here lets a comment be shown even when the details reply has
                // not arrived or failed.
                if (comments == null) {
                    comments = new JSONArray();
                }
                comments.put(commentJSON);

                commentEditText.setText("");

                BaseAdapter adapter = ((BaseAdapter) commentListView.getAdapter());
                adapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(commentListView);

                // Only the raw text is sent; the author shown locally comes from the session.
                EggTimerHTTPClient.getInstance(getActivity()).postComment(recipe, comment, new EggTimerHTTPClientResponseHandler() {

                    @Override
                    public void onResponse(Object object, boolean success, String message, String version) {
                        if (!success) {
                            commentEditText.setText(comment);
                        }
                    }
                });
            }
        } else {
            showMessage(getString(R.string.recipe_view_please_login),
                    getString(R.string.recipe_view_login_to_comment));
        }
    }

    /**
     * Requires a logged-in session. The session's local favorite set decides between unfavorite
     * and favorite, and the set and button label change only on a successful reply; a failed reply
     * leaves both unchanged with no message.
     */
    protected void toggleFavoriteRecipe(final TypefaceButton button) {
        final SessionService sessionService = SessionService.getInstance(getActivity());

        if (sessionService.isUserLoggedIn()) {
            final String recipeId = String.valueOf(recipe.id);

            if (sessionService.isRecipeFavorited(recipeId)) {
                EggTimerHTTPClient.getInstance(getActivity()).unfavorite(recipe, new EggTimerHTTPClientResponseHandler() {

                    @Override
                    public void onResponse(Object object, boolean success, String message, String version) {
                        if (success) {
                            // Updating the session set keeps the next tap, and the initial label
                            // built in onCreateView, consistent with the server.
                            sessionService.removeFavoriteRecipeId(recipeId);

                            // The user may have left the recipe before the reply came.
                            if (isAdded())
                                showMessage(getString(R.string.recipe_view_recipe_removed_title),
                                        getString(R.string.recipe_view_recipe_removed_text));

                            // Runs whether or not the fragment is still added, since it only
                            // touches the captured button.
                            button.setText(R.string.recipe_view_add_to_recipe_box);
                        }
                    }
                });
            } else {
                // Mirror of the unfavorite branch, adding the id and switching the label to the
                // remove text.
                EggTimerHTTPClient.getInstance(getActivity()).favorite(recipe, new EggTimerHTTPClientResponseHandler() {

                    @Override
                    public void onResponse(Object object, boolean success, String message, String version) {
                        if (success) {
                            sessionService.addFavoriteRecipeId(recipeId);

                            if (isAdded())
                                showMessage(getString(R.string.recipe_view_recipe_added_title),
                                        getString(R.string.recipe_view_recipe_added_text));

                            button.setText(R.string.recipe_view_remove_from_recipe_box);
                        }
                    }
                });

            }
        } else {
            showMessage(getString(R.string.recipe_view_please_login),
                    getString(R.string.recipe_view_login_to_use_recipe_box));
        }
    }

    /**
     * Shows a modal dialog that back and outside taps cannot close; only "Ok" does. It needs an
     * attached activity, which is why callers in server callbacks check isAdded first.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // The listener is empty because an AlertDialog's positive button already dismisses the
        // dialog.
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Presents ingredients, instructions and notes as one flat list in that order. Example: 3
     * ingredient rows, 4 instruction rows and 2 note rows give 9 positions; position 5 maps to
     * instructions.get(2) and position 8 to notes.get(1).
     */
    public class RecipeViewTableAdapter extends BaseAdapter {

        /**
         * Stored by the constructor but not read by getItem or getView.
         */
        Recipe recipe;

        public RecipeViewTableAdapter(Recipe recipe) {
            this.recipe = recipe;
        }

        @Override
        public int getCount() {
            // Sizes are read on each call, so the heading rows inserted in onCreate are counted.
            return ingredients.size() + instructions.size() + notes.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Position ranges: [0, ingredients) ingredients, then [ingredients,
            // ingredients+instructions) instructions, and the rest notes; a position past getCount
            // fails in notes.get.
            if (position < ingredients.size()) {
                return ingredients.get(position);
            } else if (position < (ingredients.size() + instructions.size())) {
                return instructions.get(position - ingredients.size());
            } else {
                return notes.get(position - instructions.size() - ingredients.size());
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position < ingredients.size()) {
                Ingredient i = (Ingredient) getItem(position);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A null title means an ingredient row; a quantity "2" with measure "cups" shows
                // "2 cups", a null quantity with measure "pinch" shows " pinch", and both null
                // show "". A fresh view is inflated for every row and convertView is discarded.
                if (i.title == null) {
                    convertView = inflater.inflate(R.layout.table_row_ingredient, null);
                    ((TextView) convertView.findViewById(R.id.table_row_ingredient)).setText(i.name);
                    ((TextView) convertView.findViewById(R.id.table_row_quantity)).setText(String.format("%s%s",
                            (i.quantity == null ? "" : i.quantity), (i.measure != null ? " " + i.measure : "")));
                } else {

                    // A titled ingredient is a group heading: the marker heading shows its text as
                    // is, while a real group title is wrapped by the placeholder string.
                    convertView = inflater.inflate(R.layout.table_row_ingredient_title, null);
                    ((TextView) convertView.findViewById(R.id.table_row_ingredient_title)).setText(
                            i.index == MANUALLY_INSERTED_MARKER ? i.title : getString(R.string.recipe_view_ingredients_placeholder, i.title));
                }

            } else if (position < (ingredients.size() + instructions.size())) {
                // The index is offset by the ingredient count through getItem, so instruction 0
                // sits right after the last ingredient row.
                Instruction i = (Instruction) getItem(position);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Untitled instructions show their stepCount through the step placeholder string
                // next to the instruction text.
                if (i.title == null) {
                    convertView = inflater.inflate(R.layout.table_row_instruction, null);
                    ((TypefaceTextView) convertView.findViewById(R.id.table_row_instruction_step)).setText(getString(
                            R.string.recipe_view_step_placeholder, i.stepCount));
                    ((TypefaceTextView) convertView.findViewById(R.id.table_row_instruction_text)).setText(i.instruction);
                } else {
                    // Titled instructions use the same rule as ingredient headings, but test
                    // stepCount for the marker.
                    convertView = inflater.inflate(R.layout.table_row_instruction_title, null);
                    ((TypefaceTextView) convertView.findViewById(R.id.table_row_instruction_title))
                            .setText(i.stepCount == MANUALLY_INSERTED_MARKER ? i.title : getString(
                                    R.string.recipe_view_instructions_placeholder, i.title));
                }
            } else {

                Note n = (Note) getItem(position);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Both a null text and the marker index are needed for the note heading; any other
                // note, even one with blank text, is drawn as a note row.
                if (n.noteText == null && n.index == MANUALLY_INSERTED_MARKER) {
                    convertView = inflater.inflate(R.layout.table_row_note_title, null);
                } else {
                    convertView = inflater.inflate(R.layout.table_row_note, null);
                    ((TypefaceTextView) convertView.findViewById(R.id.table_row_note)).setText(n.noteText);
                }
            }

            // The returned view is always newly inflated in one of the branches above.
            return convertView;
        }
    }
}
