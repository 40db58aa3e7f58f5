/*
 * Defines the SQL names and statements for the word table, plus the CategoryType enum that ties
 * each category string to its display name, card image and word list files. Both create statements
 * use If Not Exists; createTable adds the NOT NULL played flag and played time columns to the four
 * columns of createTableOld1. Each CategoryType holds base .data paths and derives further names
 * from them by suffix, keeping only those present among the internal files: name_vN.data variants
 * and the base file as positive lists, name_del_vN.data and name_del.data as negative lists. Cards
 * are taken from Assets when the enum is first loaded and can be re-read later by field name.
 */
package ff.charades.guess.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.utils.Assets;

import java.lang.reflect.Field;

public class WordUnitTable {
    public static final String TABLE_NAME = "wordunit";

    public static final String column_id = "ID";
    public static final String column_value = "value";
    public static final String column_category = "category";
    public static final String column_category2 = "category2";
    public static final String column_played = "played";
    public static final String column_played_time = "played_time";

    public static String createTableOld1 = "Create Table If Not Exists " + TABLE_NAME + "("
            + column_id + " integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + column_value + " varchar(255) NOT NULL,"
            + column_category + " varchar(510),"
            + column_category2 + " varchar(510)"
            + ");";

    public static String createTable = "Create Table If Not Exists " + TABLE_NAME + "("
            + column_id + " integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + column_value + " varchar(255) NOT NULL,"
            + column_category + " varchar(510),"
            + column_category2 + " varchar(510),"
            + column_played + " BOOLEAN NOT NULL,"
            + column_played_time + " BIGINT NOT NULL"
            + ");";

    /**
     * Resolves to wordunit_temp.
     */
    public static final String TEMP_TABLE_NAME = TABLE_NAME + "_temp";


    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String DROP_TEMP_TABLE = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME + ";";

    public enum CategoryType {
        /**
         * Arguments: the category string, the display name, the card region from Assets, the name
         * of the Assets field holding that card, then zero or more base word list paths.
         */
        news("news", "世界新聞", Assets.getInstance().cardNewsTR, "cardNewsTR", "wordlist/news_word.data"),
        buzz("buzz", "潮語", Assets.getInstance().cardBuzzWordTR, "cardBuzzWordTR", "wordlist/buzzwords.data"),
        /**
         * A category may list several base files; each is expanded into its own variants.
         */
        food("food", "飲飲食食", Assets.getInstance().cardFoodTR, "cardFoodTR", "wordlist/fruit_vegetable.data", "wordlist/food_party.data", "wordlist/food.data"),
        just_for_kid("Just For Kid", "親子題", Assets.getInstance().cardJustForKidTR, "cardJustForKidTR", "wordlist/just_for_kid.data"),
        human_movement("human_movement", "做動作", Assets.getInstance().cardMoveTR, "cardMoveTR", "wordlist/human_movement.data"),
        animal("animal", "動物世界", Assets.getInstance().cardAnimalTR, "cardAnimalTR", "wordlist/animal.data"),
        chinese_idiom("chineses_idiom", "成語", Assets.getInstance().cardChineseIdiomTR, "cardChineseIdiomTR", "wordlist/chinese_idioms.data"),
        proverb("proverb", "諺語", Assets.getInstance().cardProverbTR, "cardProverbTR", "wordlist/proverb.data"), superStar("superStar", "名人名星", Assets.getInstance().cardSuperStarTR, "cardSuperStarTR", "wordlist/super_star.data"),
        singer("singer", "我是歌手", Assets.getInstance().cardSingerTR, "cardSingerTR", "wordlist/chinese_popular_man_singer.data", "wordlist/chinese_popular_woman_singer.data"),
        songCombined("songCombined", "估歌仔", Assets.getInstance().cardSongTR, "cardSongTR", "wordlist/song.data"),
        film_name("film_name", "電影相關", Assets.getInstance().cardFilmTR, "cardFilmTR", "wordlist/film_name.data"),
        tv_show("tv_show", "電視劇", Assets.getInstance().cardTvShowTR, "cardTvShowTR", "wordlist/tv_show.data"),
        olympics("olympics", "奧運", Assets.getInstance().cardOlypmicsTR, "cardOlypmicsTR", "wordlist/olypmics.data"),
        football("football", "足球", Assets.getInstance().cardFootballTR, "cardFootballTR", "wordlist/football.data"),
        sister("sister", "姊妹淘", Assets.getInstance().cardSisterTR, "cardSisterTR", "wordlist/sister_party.data"),
        car_related("car_related", "汽車相關", Assets.getInstance().cardCarTR, "cardCarTR", "wordlist/car_band.data", "wordlist/car_things.data"),
        travel_god("travel_god", "旅遊達人", Assets.getInstance().cardTravelTR, "cardTravelTR", "wordlist/city.data", "wordlist/country.data"),
        chsirtmas("christmas", "Christmas", Assets.getInstance().cardChristmasTR, "cardChristmasTR", "wordlist/christmas.data"),
        chinese_new_year("chinese_new_year", "農曆新年", Assets.getInstance().cardChineseNewYearTR, "cardChineseNewYearTR", "wordlist/chinese_new_year.data"),
        medicine("medicine", "中醫藥", Assets.getInstance().cardMedicineTR, "cardMedicineTR", "wordlist/chinese_medicine.data"),
        /**
         * No files are listed here, so every file-name method returns an empty array for this
         * category.
         */
        chinese_words("chinese_word", "雜錦", Assets.getInstance().cardAllTR, "cardAllTR"),
        city_state("city_state", "城邦", Assets.getInstance().cardCityStateTR, "cardCityStateTR", "wordlist/city_state.data"),
        difficult("difficult", "困難", Assets.getInstance().cardDifficultTR, "cardDifficultTR", "wordlist/miscellaneous_modified.data"),
        comics("comics", "動漫", Assets.getInstance().cardComicsTR, "cardComicsTR", "wordlist/comics.data");

        /**
         * Value matched by findByCategoryName and returned by toString; it can differ from the
         * constant name, as with just_for_kid and "Just For Kid".
         */
        public String category;

        /**
         * Must name a public field of Assets, because reloadCategoryCard looks the card up by this
         * name.
         */
        public String fieldName;
        public String chineseName;
        public Array<String> categoryFileNameList;
        /**
         * Read from the Assets singleton while the enum initialises, so Assets.getInstance() must
         * be usable before any CategoryType is first touched.
         */
        public TextureRegion categoryCard;

        CategoryType(String categoryName, String chineseName, TextureRegion categoryCard, String fieldName, String... fileNames) {
            this.fieldName = fieldName;
            this.chineseName = chineseName;
            this.category = categoryName;
            this.categoryFileNameList = new Array<String>();
            this.categoryFileNameList.addAll(fileNames);

            this.categoryCard = categoryCard;
        }

        // Re-reads the card from the Assets field named by fieldName
        public void reloadCategoryCard(Assets assets) {
            // Class.getField finds public fields only, including inherited ones; a missing or
            // inaccessible field is printed and the previous card is kept.
            try {
                Field field = assets.getClass().getField(fieldName);
                this.categoryCard = (TextureRegion) field.get(assets);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * For each base file its negative variants come first, then its _del file; for
         * wordlist/food.data with food_del_v1.data and food_del.data present, this adds
         * wordlist/food_del_v1.data then wordlist/food_del.data.
         */
        public Array<String> getAllNegativeFileName() {
            Array<String> output = new Array<String>();

            for (int i = 0; i < categoryFileNameList.size; i++) {
                String fileName = categoryFileNameList.get(i);
                Array<String> variant = getNegativeVariationFileNameExceptBase(fileName, new Array<String>());
                output.addAll(variant);
                output.addAll(getNegativeBaseFileName(fileName));
            }

            return output;
        }

        /**
         * Same order as the negative list: variants first, then the base path, which is included
         * only if the file itself exists.
         */
        public Array<String> getAllPositiveFileName() {
            Array<String> output = new Array<String>();

            for (int i = 0; i < categoryFileNameList.size; i++) {
                String fileName = categoryFileNameList.get(i);
                Array<String> variant = getPositiveVariationFileNameExceptBase(fileName, new Array<String>());
                output.addAll(variant);
                output.addAll(getPositiveBaseFileName(fileName));
            }

            return output;
        }

        /**
         * Only the _vN variants of each base file; the base files themselves are left out.
         */
        public Array<String> getPositiveFileNameExceptBase() {
            Array<String> output = new Array<String>();

            for (int i = 0; i < categoryFileNameList.size; i++) {
                String fileName = categoryFileNameList.get(i);
                Array<String> variant = getPositiveVariationFileNameExceptBase(fileName, new Array<String>());
                output.addAll(variant);
            }

            return output;
        }

        public Array<String> getNegativeBaseFileName(String fileName) {
            Array<String> out = new Array<String>();
            String name = fileName;

            // Every path must contain ".data"; the suffix is cut at its first occurrence, and
            // without it indexOf gives -1 and substring throws.
            int dotDataIndex = fileName.indexOf(".data");

            // For example, wordlist/animal.data becomes wordlist/animal_del.data.
            name = fileName.substring(0, dotDataIndex);
            name += "_del.data";

            // Resolved among the app's internal files; the result holds zero or one name.
            FileHandle fileHandle = Gdx.files.internal(name);

            if (fileHandle.exists()) {
                out.add(name);
            }

            return out;
        }

        // Collects name_del_v1.data, name_del_v2.data, ... until the first missing file
        public Array<String> getNegativeVariationFileNameExceptBase(String fileName, Array<String> store) {
            int index = 1;

            boolean finish = false;

            int dotDataIndex = fileName.indexOf(".data");

            String baseName = fileName.substring(0, dotDataIndex);

            while (!finish) {
                // Numbering starts at 1 and stops at the first gap, so with _del_v1 and _del_v3
                // present only _del_v1 is returned, and a missing _del_v1 yields nothing.
                String currentName = baseName + "_del_v" + index + ".data";

                FileHandle fileHandle = Gdx.files.internal(currentName);

                if (fileHandle.exists()) {
                    // Names are appended to the caller's array, which is also returned, so several
                    // bases can be gathered into one store; the callers here pass a fresh array.
                    store.add(currentName);
                } else {
                    finish = true;
                }

                index++;
            }

            return store;
        }

        public Array<String> getPositiveBaseFileName(String fileName) {
            Array<String> out = new Array<String>();

            // Unlike the negative base, the path is checked as given, with no suffix added.
            FileHandle fileHandle = Gdx.files.internal(fileName);

            if (fileHandle.exists()) {
                out.add(fileName);
            }

            return out;
        }

        // Collects name_v1.data, name_v2.data, ... until the first missing file
        public Array<String> getPositiveVariationFileNameExceptBase(String fileName, Array<String> store) {
            int index = 1;

            boolean finish = false;

            int dotDataIndex = fileName.indexOf(".data");

            String baseName = fileName.substring(0, dotDataIndex);

            while (!finish) {
                // For wordlist/song.data this tries wordlist/song_v1.data, wordlist/song_v2.data
                // and so on until one is missing.
                String currentName = baseName + "_v" + index + ".data";

                FileHandle fileHandle = Gdx.files.internal(currentName);

                if (fileHandle.exists()) {
                    store.add(currentName);
                } else {
                    finish = true;
                }

                index++;
            }

            return store;
        }

        @Override
        public String toString() {
            // Gives the category string rather than the constant name, for example
            // "chineses_idiom" for chinese_idiom.
            return category;
        }
    }
}
