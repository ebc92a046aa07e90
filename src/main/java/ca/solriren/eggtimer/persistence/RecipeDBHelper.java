/*
 * Keeps the app's recipes, recipe and tip categories, tips, articles, farmers, and each recipe's
 * nutrients, notes, ingredients and instructions in one SQLite file per language, and turns query
 * rows back into model objects. One shared instance comes from getInstance. In prepopulated mode
 * it copies a bundled asset file into place on first run and opens it directly into the db field.
 * If that copy fails, it deletes the empty file and switches the static USE_PREPOPULATED_DB flag
 * off, so the framework-managed database with tables built by onCreate is used instead. Reads and
 * writes go through getReadableDB or getWritableDatabase, and both pick the handle by that flag,
 * while list-taking add methods run one compiled statement per item inside a single transaction.
 */
package ca.solriren.eggtimer.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import ca.solriren.eggtimer.model.Article;
import ca.solriren.eggtimer.model.Category;
import ca.solriren.eggtimer.model.Farmer;
import ca.solriren.eggtimer.model.Ingredient;
import ca.solriren.eggtimer.model.Instruction;
import ca.solriren.eggtimer.model.Note;
import ca.solriren.eggtimer.model.NutrientValue;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.model.Tip;
import ca.solriren.eggtimer.model.TipCategory;
import ca.solriren.eggtimer.model.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends SQLiteOpenHelper, but while USE_PREPOPULATED_DB is true it hands out its own directly
 * opened handle instead of the helper's. In that mode the helper's create and upgrade callbacks do
 * nothing, and they only shape the fallback database.
 */
public class RecipeDBHelper extends SQLiteOpenHelper {

    /**
     * Column names used by the queries in this class. Each must match the create statements below,
     * because the cursorTo methods read columns by position and the WHERE and ORDER BY clauses
     * refer to them by name. The prepopulated file is queried with the same names.
     */
    public static final String COLUMN_RECIPES_ID = "id";
    public static final String COLUMN_RECIPES_COOK_TIME = "cookTime";
    public static final String COLUMN_RECIPES_PREPERATION_TIME = "preperation_time";
    public static final String COLUMN_RECIPES_DESCRIPTION = "recipe_description";
    public static final String COLUMN_RECIPES_SERVES = "serves";
    public static final String COLUMN_RECIPES_THUMBNAIL = "thumbnail";
    public static final String COLUMN_RECIPES_TITLE = "title";
    public static final String COLUMN_RECIPES_URL_SLUG = "urlSlug";
    public static final String COLUMN_RECIPES_YOUTUBE_ID = "youtube_id";
    public static final String COLUMN_RECIPES_YOUTUBE_TITLE = "youtube_title";
    /**
     * Holds the same string as the other recipe_id constants, but it is only used with
     * featured_recipes, so each table keeps its own constant.
     */
    public static final String COLUMN_FEATURED_RECIPES_ID = "recipe_id";

    /**
     * Link columns of the recipe-to-category join table. They are written by addRecipeCategories
     * and joined on in getRecipesForCategory and searchForRecipesInCategory.
     */
    public static final String COLUMN_RECIPES_CATEGORIES_CATEGORY_ID = "category_id";
    public static final String COLUMN_RECIPES_CATEGORIES_RECIPE_ID = "recipe_id";

    public static final String COLUMN_CATEGORIES_ID = "id";
    public static final String COLUMN_CATEGORIES_SORT_ORDER = "sort_order";
    public static final String COLUMN_CATEGORIES_TITLE = "title";
    public static final String COLUMN_CATEGORIES_TYPE = "type";

    public static final String COLUMN_ARTICLE_ID = "id";
    public static final String COLUMN_ARTICLE_TITLE = "title";
    public static final String COLUMN_ARTICLE_URL = "url";

    public static final String COLUMN_FARMER_ID = "id";
    public static final String COLUMN_FARMER_TITLE = "title";
    public static final String COLUMN_FARMER_URL = "url";
    public static final String COLUMN_FARMER_THUMBNAIL = "thumbnail";
    public static final String COLUMN_FARMER_FLAG_THUMBNAIL = "flag_thumbnail";

    public static final String COLUMN_TIP_CATEGORIES_ID = "id";
    public static final String COLUMN_TIP_CATEGORIES_SORT_ORDER = "sort_order";
    public static final String COLUMN_TIP_CATEGORIES_TITLE = "title";

    public static final String COLUMN_TIP_ID = "id";
    public static final String COLUMN_TIP_TITLE = "title";
    public static final String COLUMN_TIP_URL = "url";

    public static final String COLUMN_TIPS_TIP_CATEGORIES_TIP_ID = "tip_id";
    public static final String COLUMN_TIPS_TIP_CATEGORIES_CATEGORY_ID = "tip_category_id";

    public static final String COLUMN_NUTRIENT_RECIPE_ID = "recipe_id";
    public static final String COLUMN_NUTRIENT_NAME = "name";
    public static final String COLUMN_NUTRIENT_AMOUNT = "amount";

    public static final String COLUMN_INSTRUCTION_RECIPE_ID = "recipe_id";
    /**
     * The idx columns of notes, ingredients and instructions set display order: each per-recipe
     * read sorts on them, not on insertion order.
     */
    public static final String COLUMN_INSTRUCTION_INDEX = "idx";
    public static final String COLUMN_INSTRUCTION_STEP_COUNT = "step_count";
    public static final String COLUMN_INSTRUCTION_TITLE = "title";
    public static final String COLUMN_INSTRUCTION_INSTRUCTION = "instruction";

    public static final String COLUMN_INGREDIENT_RECIPE_ID = "recipe_id";
    public static final String COLUMN_INGREDIENT_INDEX = "idx";
    public static final String COLUMN_INGREDIENT_TITLE = "title";
    public static final String COLUMN_INGREDIENT_NAME = "name";
    public static final String COLUMN_INGREDIENT_QUANTITY = "quantity";
    public static final String COLUMN_INGREDIENT_MEASURE = "measure";
    public static final String COLUMN_INGREDIENT_MEASURE_METRIC = "measure_metric";

    public static final String COLUMN_NOTE_RECIPE_ID = "recipe_id";
    public static final String COLUMN_NOTE_INDEX = "idx";
    public static final String COLUMN_NOTE_TEXT = "note_text";

    /**
     * Table names. onUpgrade drops every one of these and onCreate recreates every one, so a new
     * table needs both a create and a drop line.
     */
    public static final String TABLE_VERSION = "version";
    public static final String TABLE_RECIPES = "recipes";
    public static final String TABLE_FEATURED_RECIPES = "featured_recipes";
    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_RECIPES_CATEGORIES = "recipes_categories";
    public static final String TABLE_ARTICLES = "articles";
    public static final String TABLE_FARMERS = "farmers";
    public static final String TABLE_TIP_CATEGORIES = "tip_categories";
    public static final String TABLE_TIPS = "tips";
    public static final String TABLE_TIPS_TIP_CATEGORIES = "tips_tip_categories";
    public static final String TABLE_NUTRIENTS = "nutrients";
    public static final String TABLE_NOTES = "notes";
    public static final String TABLE_INSTRUCTIONS = "instructions";
    public static final String TABLE_INGREDIENTS = "ingredients";

    /**
     * Each index covers recipe_id only, which is the sole filter the per-recipe reads
     * (getAllRecipeNutrients, getAllRecipeNotes, getAllIngredients, getAllInstructions) use.
     */
    public static final String INDEX_NUTRIENTS = "nutrients_idx";
    public static final String INDEX_NOTES = "notes_idx";
    public static final String INDEX_INSTRUCTIONS = "instructions_idx";
    public static final String INDEX_INGREDIENTS = "ingredients_idx";

    /**
     * Has no key. saveVersion keeps it to at most one row by deleting before inserting, and
     * getVersion reads only the first row. Column order here is the order cursorToVersion reads.
     */
    private static final String CREATE_TABLE_VERSION =
        "create table " + TABLE_VERSION + " (recipeTimestamp integer, featuredRecipeVersion text," +
            " tipsVersion text, farmersVersion text, farmVersion text);";

    /**
     * The column order here is the order cursorToRecipe reads by index, 0 through 9. Moving a
     * column breaks every recipe read, including the join queries, which put these columns first.
     */
    private static final String CREATE_TABLE_RECIPES =
        "create table " + TABLE_RECIPES + "(id integer primary key autoincrement, cookTime integer, preperation_time integer," +
            " recipe_description text, serves integer, thumbnail blob, title text, urlSlug text, youtube_id text," +
            " youtube_title text);";

    /**
     * Holds only ids. saveFeaturedRecipes replaces the whole content on each save.
     */
    private static final String CREATE_TABLE_FEATURED_RECIPES =
        "create table " + TABLE_FEATURED_RECIPES + " (recipe_id integer);";

    private static final String CREATE_TABLE_CATEGORIES =
        "create table " + TABLE_CATEGORIES + "(id integer primary key autoincrement, sort_order integer, title text, type text);";

    /**
     * Has no primary key or unique constraint, so inserting the same recipe and category pair
     * twice stores two rows, and a join on it then returns that recipe twice.
     */
    private static final String CREATE_TABLE_RECIPES_CATEGORIES =
        "create table " + TABLE_RECIPES_CATEGORIES + "(recipe_id integer, category_id integer," +
            "FOREIGN KEY(recipe_id) REFERENCES recipes(id)," +
            "FOREIGN KEY(category_id) REFERENCES categories(id));";

    private static final String CREATE_TABLE_ARTICLES =
        "create table " + TABLE_ARTICLES + "(id integer primary key autoincrement, title text, url text);";

    /**
     * The two blob columns are read back as byte arrays at positions 3 and 4 by cursorToFarmer.
     */
    private static final String CREATE_TABLE_FARMERS =
        "create table " + TABLE_FARMERS + "(id integer primary key autoincrement, title text, url text," +
            "thumbnail blob,flag_thumbnail blob);";

    private static final String CREATE_TABLE_TIP_CATEGORIES =
        "create table " + TABLE_TIP_CATEGORIES + "(id integer primary key autoincrement, sort_order integer, title text);";

    private static final String CREATE_TABLE_TIPS =
        "create table " + TABLE_TIPS + "(id integer primary key autoincrement, title text, url text);";

    /**
     * Same shape as recipes_categories, linking tips to tip categories. It is written by
     * addTipToTipCategories and joined in the tip search and lookup methods.
     */
    private static final String CREATE_TABLE_TIPS_TIP_CATEGORIES =
        "create table " + TABLE_TIPS_TIP_CATEGORIES + "(tip_id integer, tip_category_id integer," +
            "FOREIGN KEY(tip_id) REFERENCES tips(id)," +
            "FOREIGN KEY(tip_category_id) REFERENCES tip_categories(id));";

    /**
     * No key. Rows for a recipe are found through the recipe_id index, and adding the same list
     * twice doubles them.
     */
    private static final String CREATE_TABLE_NUTRIENTS =
        "create table " + TABLE_NUTRIENTS + "(recipe_id integer, name text, amount integer);";

    private static final String CREATE_INDEX_NUTRIENTS =
        "create index " + INDEX_NUTRIENTS + " on " + TABLE_NUTRIENTS + "(recipe_id)";

    private static final String CREATE_TABLE_NOTES =
        "create table " + TABLE_NOTES + "(recipe_id integer, idx integer, note_text text);";

    private static final String CREATE_INDEX_NOTES =
        "create index " + INDEX_NOTES + " on " + TABLE_NOTES + "(recipe_id)";

    /**
     * Quantity and both measures are text, so values like fractions are stored exactly as given
     * and are never parsed here.
     */
    private static final String CREATE_TABLE_INGREDIENTS =
        "create table " + TABLE_INGREDIENTS + "(recipe_id integer, idx integer, title text," +
            "name text,quantity text,measure text,measure_metric text);";

    private static final String CREATE_INDEX_INGREDIENTS =
        "create index " + INDEX_INGREDIENTS + " on " + TABLE_INGREDIENTS + "(recipe_id)";

    /**
     * Column order is the order cursorToInstruction reads: recipe_id, idx, step_count, title,
     * instruction.
     */
    private static final String CREATE_TABLE_INSTRUCTIONS =
        "create table " + TABLE_INSTRUCTIONS + "(recipe_id integer, idx integer, step_count integer," +
            " title text,instruction text);";

    private static final String CREATE_INDEX_INSTRUCTIONS =
        "create index " + INDEX_INSTRUCTIONS + " on " + TABLE_INSTRUCTIONS + "(recipe_id)";

    /**
     * onUpgrade runs only when this exceeds the version stored in a helper-opened file. The
     * directly opened prepopulated file never passes through that check.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Base name only. getLocalizedDatabaseName adds a language suffix and ".db", giving for
     * example recipes_en.db.
     */
    private static final String DATABASE_NAME = "recipes";
    /**
     * Absolute folder used by checkDatabase, copyDatabase and openDatabase. It must be the folder
     * the framework uses for this app's databases, so that getReadableDatabase in createDatabase
     * and deleteDatabase in getInstance act on the same file these methods copy and open.
     */
    private static final String DATABASE_PATH = "/data/data/ca.solriren.eggtimer/databases/";
    /**
     * Static and mutable. It starts true in every process and is set false only by getInstance
     * after a copy failure. It decides whether onCreate and onUpgrade act and which handle the two
     * database getters return.
     */
    private static boolean USE_PREPOPULATED_DB = true;

    /**
     * Created by the first getInstance call and returned by every later call for the life of the
     * process.
     */
    private static RecipeDBHelper instance;

    /**
     * Handle opened by openDatabase in prepopulated mode and returned by both getters while the
     * flag is true. It stays null if openDatabase never ran.
     */
    private SQLiteDatabase db;
    /**
     * Projection arrays whose order must match the positional reads in the matching cursorTo
     * methods; allCategoryColumns is not passed to any query in this class.
     */
    private String[] allCategoryColumns = {COLUMN_CATEGORIES_ID,
        COLUMN_CATEGORIES_SORT_ORDER, COLUMN_CATEGORIES_TITLE, COLUMN_CATEGORIES_TYPE};

    private String[] allArticleColumns = {COLUMN_ARTICLE_ID,
        COLUMN_ARTICLE_TITLE, COLUMN_ARTICLE_URL};

    private String[] allFarmerColumns = {COLUMN_FARMER_ID, COLUMN_FARMER_TITLE,
        COLUMN_FARMER_URL, COLUMN_FARMER_THUMBNAIL, COLUMN_FARMER_FLAG_THUMBNAIL};

    private String[] allTipCategoryColumns = {COLUMN_TIP_CATEGORIES_ID,
        COLUMN_TIP_CATEGORIES_SORT_ORDER, COLUMN_TIP_CATEGORIES_TITLE};

    /**
     * Application context from getInstance. copyDatabase uses it to open the asset.
     */
    private Context context;

    /**
     * Fixed id of the built-in favorites category. createFavouriteCategory writes it explicitly,
     * so it does not come from the table's autoincrement.
     */
    private static final int CATEGORY_ID_FAVORITE = 0;

    /**
     * The framework side fixes its database name from the locale at construction. The path helpers
     * below recompute the name from Locale on each call.
     */
    private RecipeDBHelper(Context context) {
        super(context, getLocalizedDatabaseName(), null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * When the file is absent, getReadableDatabase first lets the framework create it. While
     * USE_PREPOPULATED_DB is true, onCreate adds no tables, so the file is an empty shell that
     * copyDatabase then overwrites with the asset. A copy failure is rethrown as an IOException
     * carrying its message, for getInstance to fall back on.
     */
    public void createDatabase() throws IOException {
        // Only checks that a file exists. A file of any size, including one left by an earlier
        // interrupted copy, counts as present and is not copied again.
        boolean dbExist = checkDatabase();
        if (dbExist) {
            //do nothing - database already exist
        } else {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {
                // Runs after the framework has created and opened its empty file at the same path,
                // so the copy writes over that shell.
                copyDatabase();
            } catch (IOException e) {
                // Chains the original exception as the cause, so its stack trace survives the
                // rewrap.
                throw new IOException("Error copying database: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Picks the file by the default locale's language. A language code starting with "fr" gives
     * recipes_fr.db and any other code, such as "de", gives recipes_en.db. The same name is used
     * for the asset, so a missing asset for that language makes the open in copyDatabase throw an
     * IOException.
     */
    private static String getLocalizedDatabaseName() {
        String databaseLangCode = "_en";
        String userLangCode = Locale.getDefault().getLanguage();
        if (userLangCode.startsWith("fr")) {
            databaseLangCode = "_fr";
        }

        return DATABASE_NAME + databaseLangCode + ".db";
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {
        // Built from the fixed DATABASE_PATH rather than from the framework's own database path
        // lookup.
        File dbFile = new File(DATABASE_PATH + getLocalizedDatabaseName());
        return dbFile.exists();
    }

    /**
     * Copies database from this app's assets folder into the databases folder in
     * this app's data data directory using java.io
     * @throws IOException
     */
    private void copyDatabase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(getLocalizedDatabaseName());
        //Open the empty db as the output stream
        String outFileName = DATABASE_PATH + getLocalizedDatabaseName();

        // Making the parent folders first lets the copy work even if the framework has not yet
        // created its databases folder. createNewFile returns false when the shell already exists,
        // and that result is not used.
        File f = new File(outFileName);
        f.getParentFile().mkdirs();
        f.createNewFile();

        // Opened without append, so an existing file is truncated and written from byte zero. No
        // leftover bytes of the framework's shell remain after a longer or shorter asset.
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each chunk is written with its
        // real length, so a 2500-byte asset goes out as 1024, 1024 and 452 bytes, with no padding
        // on the last piece.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // Flushing before close pushes any buffered bytes to the file before openDatabase reads
        // it.
        myOutput.close();
        myInput.close();
    }

    //Open the database, so we can query it
    public void openDatabase() throws SQLException {
        // Opens by absolute path outside SQLiteOpenHelper, so onCreate, onUpgrade and onOpen are
        // not called for this handle and DATABASE_VERSION is not checked. SQLException is
        // unchecked and is not caught by getInstance, so an open failure reaches that method's
        // caller.
        String path = DATABASE_PATH + getLocalizedDatabaseName();
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }



    @Override
    public synchronized void close() {
        // In prepopulated mode two connections can be open: db from openDatabase and the helper's
        // own from the getReadableDatabase call in createDatabase. Closing db first and then
        // calling super covers both.
        if (db != null){
            db.close();
        }
        super.close();
    }

    public static RecipeDBHelper getInstance(Context context) {
        // Only the first call builds and prepares the instance. Later calls return it as is,
        // whatever context they pass.
        if (instance == null) {
            // Keeps the application context rather than the one passed in, so the long-lived
            // instance holds no reference to a shorter-lived caller.
            instance = new RecipeDBHelper(context.getApplicationContext());

            // Copy-and-open is tried only while the flag is true, which is only before the first
            // failure in a process.
            if (RecipeDBHelper.USE_PREPOPULATED_DB) {
                try {
                    instance.createDatabase();
                    // Runs after createDatabase, so the file at the path is either the copied
                    // asset or the one found by checkDatabase.
                    instance.openDatabase();
                } catch (IOException e) {
                    Log.e("DBHelper", "Failed to import use prepopulated db");
                    e.printStackTrace();
                    // Set before closing and deleting. Any later helper open then sees false and
                    // lets onCreate build the schema in the new file. The flag starts true again
                    // in the next process, and if the fallback file exists by then, checkDatabase
                    // finds it and openDatabase opens it directly.
                    USE_PREPOPULATED_DB = false;
                    // The framework's file was made while the prepopulated mode was on, so it has
                    // no tables: it goes, and onCreate builds them when it is opened again.
                    instance.close();
                    context.deleteDatabase(instance.getDatabaseName());
                }
            }
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getWritableDatabase(){
        // In prepopulated mode this returns the directly opened handle and skips the helper, so no
        // create or upgrade callback runs on it.
        if (USE_PREPOPULATED_DB) {
            return db;

        } else {
            // In fallback mode the helper opens its file, creating it through onCreate on first
            // use and running onUpgrade when DATABASE_VERSION rises.
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In prepopulated mode this returns without creating anything, leaving the framework's new
        // file empty for copyDatabase to overwrite. Each index is created right after its table,
        // since an index can only be made on an existing table.
        if (USE_PREPOPULATED_DB == false) {
            db.execSQL(CREATE_TABLE_VERSION);
            db.execSQL(CREATE_TABLE_RECIPES);
            db.execSQL(CREATE_TABLE_FEATURED_RECIPES);
            db.execSQL(CREATE_TABLE_CATEGORIES);
            db.execSQL(CREATE_TABLE_RECIPES_CATEGORIES);
            db.execSQL(CREATE_TABLE_ARTICLES);
            db.execSQL(CREATE_TABLE_FARMERS);
            db.execSQL(CREATE_TABLE_TIP_CATEGORIES);
            db.execSQL(CREATE_TABLE_TIPS);
            db.execSQL(CREATE_TABLE_TIPS_TIP_CATEGORIES);
            db.execSQL(CREATE_TABLE_NUTRIENTS);
            db.execSQL(CREATE_INDEX_NUTRIENTS);
            db.execSQL(CREATE_TABLE_NOTES);
            db.execSQL(CREATE_INDEX_NOTES);
            db.execSQL(CREATE_TABLE_INGREDIENTS);
            db.execSQL(CREATE_INDEX_INGREDIENTS);
            db.execSQL(CREATE_TABLE_INSTRUCTIONS);
            db.execSQL(CREATE_INDEX_INSTRUCTIONS);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the fallback database is rebuilt. In prepopulated mode an upgrade call changes
        // nothing.
        if (USE_PREPOPULATED_DB == false) {
            Log.w(RecipeDBHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops every table, so all stored data is lost and onCreate below rebuilds empty
            // tables. In SQLite, dropping a table also drops its indexes, so the index drops find
            // nothing and IF EXISTS keeps them from failing.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECIPES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEATURED_RECIPES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECIPES_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FARMERS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIP_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPS_TIP_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NUTRIENTS);
            db.execSQL("DROP INDEX IF EXISTS " + INDEX_NUTRIENTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
            db.execSQL("DROP INDEX IF EXISTS " + INDEX_NOTES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INGREDIENTS);
            db.execSQL("DROP INDEX IF EXISTS " + INDEX_INGREDIENTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSTRUCTIONS);
            db.execSQL("DROP INDEX IF EXISTS " + INDEX_INSTRUCTIONS);

            onCreate(db);
        }
    }

    private SQLiteDatabase getReadableDB() {
        // Read-side twin of getWritableDatabase. It returns db in prepopulated mode and otherwise
        // the helper's readable database, which calls getReadableDatabase and not
        // getWritableDatabase.
        if (USE_PREPOPULATED_DB) {
            return db;

        } else {
            return getReadableDatabase();
        }
    }

    /**
     * The ids are Integers, so the joined text holds only their decimal digits. For example, [3,
     * 7] gives "DELETE FROM categories WHERE id NOT IN (3, 7)". The favorites category with id 0
     * is removed unless 0 is in the list, and recipes_categories rows that point at removed ids
     * are left in place.
     */
    public void deleteAllCategoriesWithIdsNotIn(ArrayList<Integer> ids) {
        SQLiteDatabase database = getWritableDatabase();
        // A null or empty list deletes nothing, rather than every row.
        if (ids != null && ids.size() > 0) {
            database.execSQL(
                String.format(
                    "DELETE FROM " + TABLE_CATEGORIES + " WHERE " + COLUMN_CATEGORIES_ID + " NOT IN (%s)",
                    TextUtils.join(", ", ids)
                ));
        }
    }

    /**
     * Same rule as deleteAllCategoriesWithIdsNotIn, applied to recipes. Nutrient, note,
     * ingredient, instruction and join rows of removed recipes are not touched here.
     */
    public void deleteAllRecipesWithIdsNotIn(ArrayList<Integer> ids) {
        SQLiteDatabase database = getWritableDatabase();
        if (ids != null && ids.size() > 0) {
            database.execSQL(
                String.format(
                    "DELETE FROM " + TABLE_RECIPES + " WHERE " + COLUMN_RECIPES_ID + " NOT IN (%s)",
                    TextUtils.join(", ", ids)
                ));
        }
    }

    public void deleteAllFarmers() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            // Null where-clause and arguments mean every row is deleted. A SQLiteException is
            // logged at debug level and swallowed, so the caller cannot tell that the delete
            // failed.
            database.delete(TABLE_FARMERS, null, null);
        } catch (SQLiteException sqle) {
            Log.d("RecipeDBHelper", sqle.toString());
        }
    }

    public void deleteAllArticles() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.delete(TABLE_ARTICLES, null, null);
        } catch (SQLiteException sqle) {
            Log.d("RecipeDBHelper", sqle.toString());
        }
    }

    /**
     * Three separate deletes with no transaction around them. A failure in one is logged, the next
     * still runs, and the tables can end up only partly cleared.
     */
    public void deleteAllTipCategoriesAndTips() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.delete(TABLE_TIP_CATEGORIES, null, null);
        } catch (SQLiteException sqle) {
            Log.d("RecipeDBHelper", sqle.toString());
        }
        try {
            database.delete(TABLE_TIPS, null, null);
        } catch (SQLiteException sqle) {
            Log.d("RecipeDBHelper", sqle.toString());
        }
        try {
            database.delete(TABLE_TIPS_TIP_CATEGORIES, null, null);
        } catch (SQLiteException sqle) {
            Log.d("RecipeDBHelper", sqle.toString());
        }
    }

    public void createFavouriteCategory() {
        // Looks up by the fixed id first, so repeated calls add the row only once and leave an
        // existing favorites row as it is.
        Category fav = getCategoryById(CATEGORY_ID_FAVORITE);
        if (fav == null) {
            // Sort order 0 and type "Favorite". getAllRecipeCategories(false) filters on exactly
            // that type string.
            fav = new Category(CATEGORY_ID_FAVORITE, 0, "Recipe Box", "Favorite");
            addCategory(fav);
        }
    }

    public void addCategory(Category category) {
        SQLiteDatabase database = getWritableDatabase();
        // "insert or replace" keyed on the primary key id: an existing row with that id is deleted
        // and the new one inserted, so the call also updates. The statement is compiled fresh on
        // each call.
        SQLiteStatement stmt = database.compileStatement(
            "insert or replace into " + TABLE_CATEGORIES + " (" + COLUMN_CATEGORIES_ID + ", " +
            COLUMN_CATEGORIES_SORT_ORDER + ", " +
            COLUMN_CATEGORIES_TITLE + ", " +
                COLUMN_CATEGORIES_TYPE + ")" +
            " values (?, ?, ?, ?)");
        stmt.bindLong(1, category.id);
        stmt.bindLong(2, category.sortOrder);
        // A null title or type leaves its parameter unbound, and an unbound parameter is stored as
        // NULL.
        if (category.title != null) {
            stmt.bindString(3, category.title);
        }
        if (category.type != null) {
            stmt.bindString(4, category.type);
        }

        stmt.execute();
    }

    public void addCategories(ArrayList<Category> categories){
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert or replace into " + TABLE_CATEGORIES + " (" + COLUMN_CATEGORIES_ID + ", " +
                COLUMN_CATEGORIES_SORT_ORDER + ", " +
                COLUMN_CATEGORIES_TITLE + ", " +
                COLUMN_CATEGORIES_TYPE + ")" +
                " values (?, ?, ?, ?)");

        // One transaction for the whole list. If any execute throws, endTransaction runs without
        // setTransactionSuccessful and every row of this call is rolled back.
        database.beginTransaction();
        try {
            for (int i=0; i < categories.size(); i++) {
                Category category = categories.get(i);
                // Needed because null fields skip their bind. Without clearing, a category with a
                // null title would be stored with the previous category's title.
                stmt.clearBindings();
                stmt.bindLong(1, category.id);
                stmt.bindLong(2, category.sortOrder);
                if (category.title != null) {
                    stmt.bindString(3, category.title);
                }
                if (category.type != null) {
                    stmt.bindString(4, category.type);
                }

                stmt.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void addRecipes(ArrayList<Recipe> recipes) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert or replace into " + TABLE_RECIPES + " (" + COLUMN_RECIPES_ID + ", " +
                COLUMN_RECIPES_COOK_TIME + ", " +
                COLUMN_RECIPES_PREPERATION_TIME + ", " +
                COLUMN_RECIPES_DESCRIPTION + "," +
                COLUMN_RECIPES_SERVES + "," +
                COLUMN_RECIPES_THUMBNAIL + "," +
                COLUMN_RECIPES_TITLE + ", " +
                COLUMN_RECIPES_URL_SLUG + "," +
                COLUMN_RECIPES_YOUTUBE_ID + "," +
                COLUMN_RECIPES_YOUTUBE_TITLE + ")" +
                " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Same transaction pattern as addCategories. "insert or replace" on id means a recipe sent
        // again with a known id overwrites the stored row instead of failing.
        database.beginTransaction();

        try {
            for (int i = 0; i < recipes.size(); i++) {
                Recipe recipe = recipes.get(i);
                stmt.clearBindings();

                // Parameter indexes 1 to 10 follow the column list in the statement above, not the
                // table's create order, although the two match here.
                stmt.bindLong(1, recipe.id);
                stmt.bindLong(2, recipe.cookTime);
                stmt.bindLong(3, recipe.preparationTime);
                if (recipe.recipeDescription != null) {
                    stmt.bindString(4, recipe.recipeDescription);
                }
                stmt.bindLong(5, recipe.serves);
                // The thumbnail is stored as raw bytes. A null thumbnail leaves the column NULL,
                // and clearBindings above keeps the previous recipe's image from carrying over.
                if (recipe.thumbnailData != null) {
                    stmt.bindBlob(6, recipe.thumbnailData);
                }
                if (recipe.title != null) {
                    stmt.bindString(7, recipe.title);
                }
                if (recipe.urlSlug != null) {
                    stmt.bindString(8, recipe.urlSlug);
                }
                if (recipe.youtubeID != null) {
                    stmt.bindString(9, recipe.youtubeID);
                }
                if (recipe.youtubeTitle != null) {
                    stmt.bindString(10, recipe.youtubeTitle);
                }

                stmt.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void addRecipeCategories(HashMap<Integer, ArrayList<Integer>> recipeCategories) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_RECIPES_CATEGORIES + " (" + COLUMN_RECIPES_CATEGORIES_RECIPE_ID + ", " +
                COLUMN_RECIPES_CATEGORIES_CATEGORY_ID + ")" +
                " values (?, ?)");

        database.beginTransaction();

        try {
            // Each map entry is one recipe id with its category ids, so {5: [1, 2]} inserts the
            // rows (5, 1) and (5, 2). A null value list throws inside the transaction and rolls
            // back the whole call.
            for (Map.Entry<Integer, ArrayList<Integer>> entry : recipeCategories.entrySet()) {
                Integer recipeId = entry.getKey();
                ArrayList<Integer> categoryIds = entry.getValue();

                for (int i=0; i < categoryIds.size(); i++) {
                    stmt.clearBindings();
                    // Plain insert with no unique constraint behind it, so a pair already stored
                    // gets a second row.
                    stmt.bindLong(1, recipeId);
                    stmt.bindLong(2, categoryIds.get(i));

                    stmt.execute();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Plain insert on a primary-key id. An id already in tips makes execute throw and the whole
     * batch roll back, so the tables must be emptied, for example by
     * deleteAllTipCategoriesAndTips, before a batch that repeats stored ids.
     */
    public void addTips(ArrayList<Tip> tips) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_TIPS + " (" + COLUMN_TIP_ID + ", " +
                COLUMN_TIP_TITLE + ", " +
                COLUMN_TIP_URL + ")" +
                " values (?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < tips.size(); i++) {
                Tip tip = tips.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, tip.id);
                if (tip.title != null) {
                    stmt.bindString(2, tip.title);
                }
                if (tip.url != null) {
                    stmt.bindString(3, tip.url);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same rules as addTips: plain insert on a primary-key id inside one rolled-back-on-failure
     * transaction.
     */
    public void addTipCategories(ArrayList<TipCategory> tipCategories) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_TIP_CATEGORIES + " (" + COLUMN_TIP_CATEGORIES_ID + ", " +
                COLUMN_TIP_CATEGORIES_SORT_ORDER + ", " +
                COLUMN_TIP_CATEGORIES_TITLE + ")" +
                " values (?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < tipCategories.size(); i++) {
                TipCategory tipCategory = tipCategories.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, tipCategory.id);
                stmt.bindLong(2, tipCategory.sortOrder);
                if (tipCategory.title != null) {
                    stmt.bindString(3, tipCategory.title);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Map keys are tip ids and values are tip category ids, so {8: [2, 3]} stores (8, 2) and (8,
     * 3). Duplicates are kept as separate rows.
     */
    public void addTipToTipCategories(HashMap<Integer, ArrayList<Integer>> tipCategories) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_TIPS_TIP_CATEGORIES + " (" + COLUMN_TIPS_TIP_CATEGORIES_TIP_ID + ", " +
                COLUMN_TIPS_TIP_CATEGORIES_CATEGORY_ID + ")" +
                " values (?, ?)");

        database.beginTransaction();

        try {
            for (Map.Entry<Integer, ArrayList<Integer>> entry : tipCategories.entrySet()) {
                Integer tipId = entry.getKey();
                ArrayList<Integer> categoryIds = entry.getValue();

                for (int i=0; i < categoryIds.size(); i++) {
                    stmt.clearBindings();
                    stmt.bindLong(1, tipId);
                    stmt.bindLong(2, categoryIds.get(i));

                    stmt.execute();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Plain insert on a primary-key id. It pairs with deleteAllArticles, which clears the table
     * first so reused ids do not collide.
     */
    public void addArticles(ArrayList<Article> articles) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_ARTICLES + " (" + COLUMN_ARTICLE_ID + ", " +
                COLUMN_ARTICLE_TITLE + ", " +
                COLUMN_ARTICLE_URL + ")" +
                " values (?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < articles.size(); i++) {
                Article article = articles.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, article.id);
                if (article.title != null) {
                    stmt.bindString(2, article.title);
                }
                if (article.url != null) {
                    stmt.bindString(3, article.url);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as addArticles. Blob fields that are null are left unbound and stored as NULL.
     */
    public void addFarmers(ArrayList<Farmer> farmers) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_FARMERS + " (" + COLUMN_FARMER_ID + ", " +
                COLUMN_FARMER_TITLE + ", " +
                COLUMN_FARMER_URL + ", " +
                COLUMN_FARMER_THUMBNAIL + "," +
                COLUMN_FARMER_FLAG_THUMBNAIL + ")" +
                " values (?, ?, ?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < farmers.size(); i++) {
                Farmer farmer = farmers.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, farmer.id);
                if (farmer.title != null) {
                    stmt.bindString(2, farmer.title);
                }
                if (farmer.url != null) {
                    stmt.bindString(3, farmer.url);
                }
                if (farmer.thumbnail != null) {
                    stmt.bindBlob(4, farmer.thumbnail);
                }
                if (farmer.flagThumbnail != null) {
                    stmt.bindBlob(5, farmer.flagThumbnail);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Nutrients have no key, so each call adds rows. Nothing in this class deletes nutrients, so
     * adding the same list twice doubles a recipe's nutrient rows.
     */
    public void addNutrients(ArrayList<NutrientValue> nutrients) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_NUTRIENTS + " (" + COLUMN_NUTRIENT_RECIPE_ID + ", " +
                COLUMN_NUTRIENT_NAME + ", " +
                COLUMN_NUTRIENT_AMOUNT + ")" +
                " values (?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < nutrients.size(); i++) {
                NutrientValue nutrient = nutrients.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, nutrient.recipeId);
                if (nutrient.name != null) {
                    stmt.bindString(2, nutrient.name);
                }
                stmt.bindLong(3, nutrient.amount);

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * idx is stored as given and is what getAllRecipeNotes sorts on, so the caller sets the note
     * order.
     */
    public void addNotes(ArrayList<Note> notes) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_NOTES + " (" + COLUMN_NOTE_RECIPE_ID + ", " +
                COLUMN_NOTE_INDEX + ", " +
                COLUMN_NOTE_TEXT + ")" +
                " values (?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < notes.size(); i++) {
                Note note = notes.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, note.recipeId);
                stmt.bindLong(2, note.index);
                if (note.noteText != null) {
                    stmt.bindString(3, note.noteText);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stored in list order, but read back sorted by idx. Null text fields become NULL columns.
     */
    public void addIngredients(ArrayList<Ingredient> ingredients) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_INGREDIENTS + " (" + COLUMN_INGREDIENT_RECIPE_ID + ", "+
                COLUMN_INGREDIENT_INDEX + ", " +
                COLUMN_INGREDIENT_TITLE + ", " +
                COLUMN_INGREDIENT_NAME + "," +
                COLUMN_INGREDIENT_QUANTITY + "," +
                COLUMN_INGREDIENT_MEASURE + "," +
                COLUMN_INGREDIENT_MEASURE_METRIC + ")" +
                " values (?, ?, ?, ?, ?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < ingredients.size(); i++) {
                Ingredient ingredient = ingredients.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, ingredient.recipeId);
                stmt.bindLong(2, ingredient.index);
                if (ingredient.title != null) {
                    stmt.bindString(3, ingredient.title);
                }
                if (ingredient.name != null) {
                    stmt.bindString(4, ingredient.name);
                }
                if (ingredient.quantity != null) {
                    stmt.bindString(5, ingredient.quantity);
                }
                if (ingredient.measure != null) {
                    stmt.bindString(6, ingredient.measure);
                }
                if (ingredient.measureMetric != null) {
                    stmt.bindString(7, ingredient.measureMetric);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * step_count is stored alongside idx. Only idx is used for ordering on read.
     */
    public void addInstructions(ArrayList<Instruction> instructions) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement stmt = database.compileStatement(
            "insert into " + TABLE_INSTRUCTIONS + " (" + COLUMN_INSTRUCTION_RECIPE_ID + ", "+
                COLUMN_INSTRUCTION_INDEX + ", " +
                COLUMN_INSTRUCTION_STEP_COUNT + ", " +
                COLUMN_INSTRUCTION_TITLE + "," +
                COLUMN_INSTRUCTION_INSTRUCTION + ")" +
                " values (?, ?, ?, ?, ?)");

        database.beginTransaction();

        try {
            for (int i = 0; i < instructions.size(); i++) {
                Instruction instruction = instructions.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, instruction.recipeId);
                stmt.bindLong(2, instruction.index);
                stmt.bindLong(3, instruction.stepCount);
                if (instruction.title != null) {
                    stmt.bindString(4, instruction.title);
                }
                if (instruction.instruction != null) {
                    stmt.bindString(5, instruction.instruction);
                }

                stmt.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns null when the table is empty, never an empty object. With more than one row, only
     * the first is read.
     */
    public Version getVersion () {
        Version version = null;
        String sql = "SELECT * FROM " + TABLE_VERSION;
        SQLiteDatabase database = getReadableDB();
        // The empty argument array matches a query with no placeholders.
        Cursor cursor = database.rawQuery(sql, new String[]{});

        if (cursor.moveToFirst()) {
            version = cursorToVersion(cursor);
        } else {
            Log.d("RecipeDBHelper", "No version exists");
        }
        cursor.close();
        return version;
    }

    public void saveVersion(Version version) {
        SQLiteDatabase database = getWritableDatabase();
        // Deleting first keeps at most one row. The delete and insert are not in a transaction,
        // and insert reports failure by returning -1 rather than throwing, so a failed insert
        // leaves the table empty and getVersion then returns null.
        database.delete(TABLE_VERSION, null, null);
        ContentValues cv = new ContentValues();
        cv.put("recipeTimestamp", version.recipeTimestamp);
        cv.put("featuredRecipeVersion", version.featuredRecipeVersion);
        cv.put("tipsVersion", version.tipsVersion);
        cv.put("farmersVersion", version.farmersVersion);
        cv.put("farmVersion", version.farmVersion);
        database.insert(TABLE_VERSION, null, cv);
    }

    public void saveFeaturedRecipes(List<String> recipeIds) {
        SQLiteDatabase database = getWritableDatabase();
        // An empty list just clears the table. Each insert after the clear runs on its own, with
        // no transaction.
        database.delete(TABLE_FEATURED_RECIPES, null, null);
        for (int i=0; i < recipeIds.size(); i++) {
            String recipeId = recipeIds.get(i);
            ContentValues cv = new ContentValues();
            // The ids are stored as strings in an integer-typed column, so SQLite's type affinity
            // converts numeric strings to integers. getFeaturedRecipeIds reads them back as
            // strings.
            cv.put(COLUMN_FEATURED_RECIPES_ID, recipeId);
            database.insert(TABLE_FEATURED_RECIPES, null, cv);
        }
    }

    public List<String> getFeaturedRecipeIds () {
        List<String> recipeIds = new ArrayList<String>();
        // Returns ids in whatever order SQLite yields, since there is no ORDER BY. An empty table
        // gives an empty list.
        Cursor cursor = getReadableDB().rawQuery("SELECT " + COLUMN_FEATURED_RECIPES_ID + " FROM " + TABLE_FEATURED_RECIPES, new String[]{});
        while (cursor.moveToNext()) {
            recipeIds.add(cursor.getString(0));
        }
        cursor.close();
        return recipeIds;
    }

    public List<NutrientValue> getAllRecipeNutrients (Recipe recipe) {
        List<NutrientValue> nutrients = new ArrayList<NutrientValue>();
        // SELECT * on nutrients yields recipe_id, name, amount in create order, which is the order
        // cursorToNutrient reads. Rows are sorted by name.
        String sql = "SELECT * FROM " + TABLE_NUTRIENTS +
            " n WHERE n." + COLUMN_NUTRIENT_RECIPE_ID + "=?" +
            " order by n." + COLUMN_NUTRIENT_NAME;
        SQLiteDatabase database = getReadableDB();
        // The recipe id is passed as a string argument for the placeholder, so the value is never
        // spliced into the SQL text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(recipe.id)});

        // moveToFirst returns false on an empty result, so the method logs and returns an empty
        // list, never null. The same pattern is used by the other list readers below.
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                NutrientValue nutrient = cursorToNutrient(cursor);
                nutrients.add(nutrient);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipe nutrients exist");
        }
        cursor.close();
        return nutrients;
    }

    public List<Note> getAllRecipeNotes (Recipe recipe) {
        List<Note> notes = new ArrayList<Note>();
        // Sorted by idx, so notes come back in the order their index values set, whatever order
        // they were inserted in.
        String sql = "SELECT * FROM " + TABLE_NOTES +
            " n WHERE n." + COLUMN_NOTE_RECIPE_ID + "=?" +
            " order by n." + COLUMN_NOTE_INDEX;
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(recipe.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Note note = cursorToNote(cursor);
                notes.add(note);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipe nutrients exist");
        }
        cursor.close();
        return notes;
    }

    public ArrayList<Ingredient> getAllIngredients (Recipe recipe) {
        ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
        // Sorted by idx. SELECT * column order matches the seven positional reads in
        // cursorToIngredient.
        String sql = "SELECT * FROM " + TABLE_INGREDIENTS +
            " i WHERE i." + COLUMN_INGREDIENT_RECIPE_ID + "=?" +
            " order by i." + COLUMN_INGREDIENT_INDEX;
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(recipe.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Ingredient ingredient = cursorToIngredient(cursor);
                ingredients.add(ingredient);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipe ingredients exist");
        }
        cursor.close();
        return ingredients;
    }

    public ArrayList<Instruction> getAllInstructions (Recipe recipe) {
        ArrayList<Instruction> instructions = new ArrayList<Instruction>();
        // Sorted by idx. The row maps through cursorToInstruction, with step_count at position 2.
        String sql = "SELECT * FROM " + TABLE_INSTRUCTIONS +
            " i WHERE i." + COLUMN_INSTRUCTION_RECIPE_ID + "=?" +
            " order by i." + COLUMN_INSTRUCTION_INDEX;
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(recipe.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Instruction instruction = cursorToInstruction(cursor);
                instructions.add(instruction);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipe ingredients exist");
        }
        cursor.close();
        return instructions;
    }

    public List<Category> getAllRecipeCategories(boolean includeFavorite) {
        List<Category> categories = new ArrayList<Category>();
        // Sorted by sort_order ascending. Rows with equal sort_order come back in no defined
        // order.
        String sql = "SELECT * FROM " + TABLE_CATEGORIES +
            " c order by c." + COLUMN_CATEGORIES_SORT_ORDER;
        // With includeFavorite false, rows whose type is 'Favorite' are dropped. Rows with a NULL
        // type are dropped as well, because a comparison with NULL is never true in SQL.
        if (includeFavorite == false) {
            sql = "SELECT * FROM " + TABLE_CATEGORIES +
                " c WHERE c." + COLUMN_CATEGORIES_TYPE + " <> 'Favorite'" +
                " order by c." + COLUMN_CATEGORIES_SORT_ORDER;
        }
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Category category = cursorToCategory(cursor);
                categories.add(category);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipe categories exist");
        }
        cursor.close();
        return categories;
    }

    public List<TipCategory> getAllTipCategories() {
        List<TipCategory> categories = new ArrayList<TipCategory>();
        SQLiteDatabase database = getReadableDB();
        // No ORDER BY is given, so tip categories come back in SQLite's storage order and
        // sort_order is not applied here.
        Cursor cursor = database.query(TABLE_TIP_CATEGORIES, allTipCategoryColumns,
            null, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                TipCategory category = cursorToTipCategory(cursor);
                categories.add(category);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No tip categories exist");
        }
        cursor.close();
        return categories;
    }

    public List<Recipe> getRecipesForCategory(Category category) {
        List<Recipe> recipes = new ArrayList<Recipe>();
        // A null category gives an empty list without querying.
        if (category == null) {
            return recipes;
        }
        // SELECT * on a join lists the recipes columns first and then the join table's columns.
        // cursorToRecipe reads only positions 0 to 9, so the extra columns are ignored. A
        // duplicated join row returns the recipe twice.
        String sql = "SELECT * FROM "
            + TABLE_RECIPES + " r"
            + " INNER JOIN " + TABLE_RECIPES_CATEGORIES + " rc ON r." + COLUMN_RECIPES_ID  + "=rc." + COLUMN_RECIPES_CATEGORIES_RECIPE_ID
            + " WHERE rc." + COLUMN_RECIPES_CATEGORIES_CATEGORY_ID + "=?"
            + " order by r." + COLUMN_RECIPES_TITLE;
        // Reads through getWritableDatabase rather than getReadableDB. In prepopulated mode both
        // return the same db handle.
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(category.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Recipe recipe = cursorToRecipe(cursor);
                recipes.add(recipe);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipes for categories exist. category id: " + category.id);
        }
        cursor.close();
        return recipes;
    }

    public ArrayList <Recipe> getRecipesWithIds(List<String> recipeIds) {
        ArrayList <Recipe> recipes = new ArrayList<Recipe>();
        // A null or empty id list returns before makePlaceholders, which needs at least one id.
        if ((recipeIds == null) || (recipeIds.size() < 1)) {
            return recipes;
        }
        // One placeholder per id, so ["4", "9"] gives "in (?,?)" bound to 4 and 9. Ids with no row
        // are skipped, and results follow title order, not input order.
        String sql = "SELECT * FROM "
            + TABLE_RECIPES + " r"
            + " WHERE r." + COLUMN_RECIPES_ID  + " in (" + makePlaceholders(recipeIds) + ")"
            + " order by r." + COLUMN_RECIPES_TITLE;
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, recipeIds.toArray(new String[recipeIds.size()]));

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Recipe recipe = cursorToRecipe(cursor);
                recipes.add(recipe);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipes for ids");
        }
        cursor.close();
        return recipes;
    }

    public Category getCategoryById(int categoryId) {
        Category category = null;
        String sql = "SELECT * FROM " +
            TABLE_CATEGORIES + " WHERE "
            + COLUMN_CATEGORIES_ID + " = ?";
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(categoryId)});

        if (cursor.moveToFirst()) {
            category = cursorToCategory(cursor);
        } else {
            Log.d("RecipeDBHelper", "No category with id: " + categoryId);
        }
        cursor.close();
        return category;
    }

    public ArrayList<Recipe> searchForRecipes (String query) {
        ArrayList<Recipe> recipes = new ArrayList<Recipe>();
        // A null query, or one that trims to exactly one character, returns an empty list without
        // querying. Only this check trims, and the query is bound untrimmed below.
        if ((query == null) || query.trim().length() == 1) {
            return recipes;
        }
        // The results sort by title case-insensitively through COLLATE NOCASE, unlike the category
        // and id lookups, which sort by plain title.
        String sql = "SELECT * FROM "
            + TABLE_RECIPES + " r"
            + " WHERE r." + COLUMN_RECIPES_TITLE + " like ?"
            + " order by r." + COLUMN_RECIPES_TITLE + " COLLATE NOCASE";
        SQLiteDatabase database = getReadableDB();
        // "egg" is bound as "%egg%", matching "Deviled Eggs" as well, because SQLite's LIKE
        // ignores case for ASCII letters by default. A % or _ typed in the query also acts as a
        // wildcard, since nothing escapes it.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%"});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Recipe recipe = cursorToRecipe(cursor);
                recipes.add(recipe);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipes for query");
        }
        cursor.close();
        return recipes;
    }

    public ArrayList<Recipe> searchForRecipesInCategory (String query, Category category) {
        ArrayList<Recipe> recipes = new ArrayList<Recipe>();
        // The same query rule as searchForRecipes. category is not null-checked and its id is read
        // below, so it must be non-null.
        if ((query == null) || query.trim().length() == 1) {
            return recipes;
        }
        String sql = "SELECT * FROM "
            + TABLE_RECIPES + " r"
            + " INNER JOIN " + TABLE_RECIPES_CATEGORIES + " rc ON r." + COLUMN_RECIPES_ID  + "=rc." + COLUMN_RECIPES_CATEGORIES_RECIPE_ID
            + " WHERE r." + COLUMN_RECIPES_TITLE + " like ?"
            + " and rc." + COLUMN_RECIPES_CATEGORIES_CATEGORY_ID + "=?"
            + " order by r." + COLUMN_RECIPES_TITLE + " COLLATE NOCASE";
        SQLiteDatabase database = getReadableDB();
        // Both conditions must hold: the title matches the pattern and a join row links the recipe
        // to this category.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%", String.valueOf(category.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Recipe recipe = cursorToRecipe(cursor);
                recipes.add(recipe);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipes in category for query");
        }
        cursor.close();
        return recipes;
    }

    public ArrayList<Tip> searchForTips (String query) {
        ArrayList<Tip> tips = new ArrayList<Tip>();
        // The same query rule and LIKE matching as searchForRecipes, applied to tip titles.
        if ((query == null) || query.trim().length() == 1) {
            return tips;
        }
        String sql = "SELECT * FROM "
            + TABLE_TIPS + " t"
            + " WHERE t." + COLUMN_TIP_TITLE + " like ?"
            + " order by t." + COLUMN_TIP_TITLE + " COLLATE NOCASE";
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%"});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Tip tip = cursorToTip(cursor);
                tips.add(tip);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No recipes for tip");
        }
        cursor.close();
        return tips;
    }

    public ArrayList<Tip> searchForTipsInCategory (String query, TipCategory tipCategory) {
        ArrayList<Tip> tips = new ArrayList<Tip>();
        // The same query rule as the other searches. tipCategory must be non-null because its id
        // is read for the second argument.
        if ((query == null) || query.trim().length() == 1) {
            return tips;
        }
        String sql = "SELECT * FROM "
            + TABLE_TIPS + " t"
            + " INNER JOIN " + TABLE_TIPS_TIP_CATEGORIES + " tc ON t." + COLUMN_TIP_ID  + "=tc." + COLUMN_TIPS_TIP_CATEGORIES_TIP_ID
            + " WHERE t." + COLUMN_TIP_TITLE + " like ?"
            + " and tc." + COLUMN_TIPS_TIP_CATEGORIES_CATEGORY_ID + "=?"
            + " order by t." + COLUMN_TIP_TITLE + " COLLATE NOCASE";
        SQLiteDatabase database = getReadableDB();
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%", String.valueOf(tipCategory.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Tip tip = cursorToTip(cursor);
                tips.add(tip);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No tips in category for query");
        }
        cursor.close();
        return tips;
    }

    private String makePlaceholders(List<String> recipeIds) {
        // Capacity is two characters per id minus the missing leading comma, so 3 ids give
        // "?,?,?", which is 5 characters. An empty list would give a negative capacity, which
        // StringBuilder rejects with an exception. The only caller returns early in that case.
        StringBuilder sb = new StringBuilder(recipeIds.size() * 2 - 1);
        sb.append("?");
        for (int i = 1; i < recipeIds.size(); i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    public List<Tip> getTipForTipCategory(TipCategory category) {
        List<Tip> tips = new ArrayList<Tip>();
        if (category == null) {
            return tips;
        }
        // Join with tips columns first, so cursorToTip's positions 0 to 2 land on id, title and
        // url. A tip linked to the category twice appears twice.
        String sql = "SELECT * FROM "
            + TABLE_TIPS + " t"
            + " INNER JOIN " + TABLE_TIPS_TIP_CATEGORIES + " ttc ON t." + COLUMN_TIP_ID  + "=ttc." + COLUMN_TIPS_TIP_CATEGORIES_TIP_ID
            + " WHERE ttc." + COLUMN_TIPS_TIP_CATEGORIES_CATEGORY_ID + "=?"
            + " order by t." + COLUMN_TIP_TITLE;
        // Like getRecipesForCategory, this reads through getWritableDatabase. In prepopulated mode
        // that is the same db handle getReadableDB returns.
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(category.id)});

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Tip tip = cursorToTip(cursor);
                tips.add(tip);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No tips for tip category exist. tip category id: " + category.id);
        }
        cursor.close();
        return tips;
    }

    public List<Article> getAllArticles() {
        List<Article> articles = new ArrayList<Article>();
        SQLiteDatabase database = getReadableDB();
        // The allArticleColumns projection fixes the column order for cursorToArticle. No ordering
        // is requested.
        Cursor cursor = database.query(TABLE_ARTICLES, allArticleColumns,
            null, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Article article = cursorToArticle(cursor);
                articles.add(article);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No articles exist");
        }
        cursor.close();
        return articles;
    }

    public List<Farmer> getAllFarmers() {
        List<Farmer> farmers = new ArrayList<Farmer>();
        SQLiteDatabase database = getReadableDB();
        // The allFarmerColumns projection fixes id, title, url and the two blobs at positions 0 to
        // 4 for cursorToFarmer.
        Cursor cursor = database.query(TABLE_FARMERS, allFarmerColumns,
            null, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Farmer farmer = cursorToFarmer(cursor);
                farmers.add(farmer);

                cursor.moveToNext();
            }
        } else {
            Log.d("RecipeDBHelper", "No farmers exist");
        }
        cursor.close();
        return farmers;
    }

    private Category cursorToCategory(Cursor cursor) {
        // Positions are id, sort_order, title, type. These hold for SELECT * on categories and for
        // the allCategoryColumns order.
        Category category = new Category(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3));
        return category;
    }

    private Article cursorToArticle(Cursor cursor) {
        // Reads id, title and url by position from the articles projection.
        Article article = new Article(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        return article;
    }

    private Farmer cursorToFarmer(Cursor cursor) {
        // Both images come back as byte arrays from positions 3 and 4.
        Farmer farmer = new Farmer(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(3), cursor.getBlob(4));
        return farmer;
    }

    private Recipe cursorToRecipe(Cursor cursor) {
        // Ten positional reads in the recipes create order. Join queries keep the recipe columns
        // first, so the same mapping works there.
        Recipe recipe = new Recipe(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4),
            cursor.getBlob(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
        return recipe;
    }

    private Tip cursorToTip(Cursor cursor) {
        // Used for both plain and joined tip queries. It relies on tips columns leading the row.
        Tip tip = new Tip(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        return tip;
    }

    private TipCategory cursorToTipCategory(Cursor cursor) {
        // Reads id, sort_order and title in projection order.
        TipCategory tipCategory = new TipCategory(cursor.getInt(0), cursor.getInt(1), cursor.getString(2));
        return tipCategory;
    }

    private NutrientValue cursorToNutrient(Cursor cursor) {
        // Reads recipe_id, name and amount in create order.
        NutrientValue nutrient = new NutrientValue(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
        return nutrient;
    }

    private Note cursorToNote(Cursor cursor) {
        // Reads recipe_id, idx and note_text in create order.
        Note note = new Note(cursor.getInt(0), cursor.getInt(1), cursor.getString(2));
        return note;
    }

    private Ingredient cursorToIngredient(Cursor cursor) {
        // Reads recipe_id and idx, then five text columns: title, name, quantity, measure and
        // measure_metric.
        Ingredient ingredient = new Ingredient(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
            cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
        return ingredient;
    }

    private Instruction cursorToInstruction(Cursor cursor) {
        // Reads recipe_id, idx and step_count as integers, then title and instruction as text.
        Instruction instruction = new Instruction(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
            cursor.getString(3), cursor.getString(4));
        return instruction;
    }

    private Version cursorToVersion(Cursor cursor) {
        // Reads recipeTimestamp as an int and the four version strings in create order.
        Version version = new Version(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
        return version;
    }
}
