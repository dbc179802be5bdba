// Stand-in for the app's servers (see ApiServer): every endpoint the app calls, answering from the
// data of /api-data.json and keeping what it is sent (users, favourites, questions, answers, likes)
// in memory. The shapes are those the app's parsing code reads.
package com.calbedex.englishsentences.apistub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class Api {

    static final int PER_PAGE = 10;
    static final int RANDOM_COUNT = 10;

    private static final String PHRASEBOOK = "api.phrasebook.example";
    private static final String LEARNING = "api.learning-app.example";
    private static final String QUIZ = "api.quizapp.example";
    private static final String APP = "api.app.example";
    private static final String GOOGLE = "www.googleapis.com";

    private static final String[] POST_FIELDS = {"id", "category_id", "hindi", "english", "english_filtered",
            "optional_sentence", "post_of_the_day", "status", "usage_hindi", "usage_english", "synonyms",
            "antonyms", "word_detail", "created_at", "updated_at"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    interface Endpoint {
        Object answer(Map<String, String> params) throws Exception;
    }

    /** A bad request: its HTTP status and message. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Keyed "METHOD host/path". */
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The last id given out, per table. */
    private final Map<List<JSONObject>, Integer> lastIds = new IdentityHashMap<>();

    private final List<JSONObject> categories, categoriesOfDay, posts, users, favourites, quizzes,
            questions, answers, likes, channels, videos;

    Api(JSONObject data) {
        categories = list(data, "categories");
        categoriesOfDay = list(data, "categories_of_day");
        posts = list(data, "posts");
        users = list(data, "users");
        favourites = list(data, "favourites");
        quizzes = list(data, "quizzes");
        questions = list(data, "questions");
        answers = list(data, "answers");
        likes = list(data, "likes");
        channels = list(data, "channels");
        videos = list(data, "videos");

        on("GET", PHRASEBOOK, "/api/category", this::categories);
        on("GET", PHRASEBOOK, "/api/category/day", this::categoriesOfDay);
        on("GET", PHRASEBOOK, "/api/category/posts", this::categoryPosts);
        on("GET", PHRASEBOOK, "/api/posts/day", this::categoryPosts);
        on("GET", PHRASEBOOK, "/api/search", this::search);
        on("GET", PHRASEBOOK, "/api/post", this::post);
        on("GET", PHRASEBOOK, "/api/category/random/posts", this::randomPosts);
        on("GET", PHRASEBOOK, "/api/favourite/posts", this::favouritePosts);
        on("GET", PHRASEBOOK, "/api/random/favourite/posts", this::randomFavouritePosts);
        on("POST", PHRASEBOOK, "/api/store/favourite/posts", this::storeFavourite);
        on("POST", PHRASEBOOK, "/api/delete/favourite/posts", this::deleteFavourite);
        on("POST", LEARNING, "/api/register", this::register);
        on("POST", LEARNING, "/api/login", this::login);
        on("GET", LEARNING, "/api/quiz", this::quizzes);
        on("GET", LEARNING, "/api/questions/new", this::questions);
        on("POST", LEARNING, "/api/question/add", this::addQuestion);
        on("POST", LEARNING, "/api/delete/question", this::deleteQuestion);
        on("GET", LEARNING, "/api/answers", this::answers);
        on("POST", LEARNING, "/api/answer/add", this::addAnswer);
        on("POST", LEARNING, "/api/delete/answer", this::deleteAnswer);
        on("GET", QUIZ, "/api/sub/quiz/question", this::subQuizQuestions);
        on("GET", APP, "/api/likes", this::like);
        on("GET", GOOGLE, "/youtube/v3/search", this::youtubeSearch);
    }

    private void on(String method, String host, String path, Endpoint endpoint) {
        endpoints.put(method + " " + host + path, endpoint);
    }

    Reply call(String method, String host, String path, Map<String, String> params) {
        try {
            if (method.equals("GET") && host.equals(PHRASEBOOK) && path.matches("/images/[\\w-]+\\.png")) {
                return new Reply(200, "image/png", picture(path));
            }
            Endpoint endpoint = endpoints.get(method + " " + host + path);
            if (endpoint == null) {
                boolean otherMethod = endpoints.containsKey("GET " + host + path)
                        || endpoints.containsKey("POST " + host + path);
                throw otherMethod ? new Failure(405, "Method not allowed") : new Failure(404, "Not found");
            }
            Object answer = endpoint.answer(params);
            return new Reply(200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Failure failure) {
            return failure(host, failure.status, failure.getMessage());
        } catch (Exception e) {
            return failure(host, 500, "Server error: " + e);
        }
    }

    /** The error body: Google's shape for the YouTube API, {"status":false,"message":...} elsewhere. */
    Reply failure(String host, int status, String message) {
        Object body = host.equals(GOOGLE)
                ? json("error", json("code", status, "message", message))
                : json("status", false, "message", message);
        return new Reply(status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- api.phrasebook.example: categories, posts, search, favourites

    private Object categories(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (JSONObject category : categories) {
            out.put(copy(category, "id", "name"));
        }
        return out;
    }

    private Object categoriesOfDay(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (JSONObject day : categoriesOfDay) {
            out.put(copy(day, "id", "category_id", "text", "icon"));
        }
        return out;
    }

    /** A category's posts, a page at a time (also the posts of a category of the day). */
    private Object categoryPosts(Map<String, String> p) throws Failure {
        JSONObject category = find(categories, required(p, "category_id"), "Category not found");
        return page(p, postsOf(category.optInt("id"), viewer(p)));
    }

    /** Hindi hits, then English hits: the two look-ups are joined, so a post matching both comes twice. */
    private Object search(Map<String, String> p) throws Failure {
        String query = required(p, "q").toLowerCase(Locale.ROOT);
        int viewer = viewer(p);
        JSONArray out = new JSONArray();
        for (JSONObject post : posts) {
            if (post.optString("hindi").toLowerCase(Locale.ROOT).contains(query)) {
                out.put(post(post, viewer));
            }
        }
        for (JSONObject post : posts) {
            String english = post.optString("english").replaceAll("<[^>]*>", "");
            if (english.toLowerCase(Locale.ROOT).contains(query)) {
                out.put(post(post, viewer));
            }
        }
        return out;
    }

    private Object post(Map<String, String> p) throws Failure {
        return post(find(posts, required(p, "id"), "Post not found"), viewer(p));
    }

    /** Some posts of a category in random order (the related sentences). */
    private Object randomPosts(Map<String, String> p) throws Failure {
        JSONObject category = find(categories, required(p, "category_id"), "Category not found");
        List<JSONObject> some = postsOf(category.optInt("id"), viewer(p));
        Collections.shuffle(some);
        return json("status", true, "info", array(some.subList(0, Math.min(RANDOM_COUNT, some.size()))));
    }

    /** The user's favourites, newest first, a page at a time, each with its post. */
    private Object favouritePosts(Map<String, String> p) throws Failure {
        int userId = user(p).optInt("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject favourite : favourites) {
            if (favourite.optInt("user_id") == userId) {
                out.add(0, favourite(favourite));
            }
        }
        return json("status", true, "info", page(p, out));
    }

    private Object randomFavouritePosts(Map<String, String> p) throws Failure {
        int userId = user(p).optInt("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject favourite : favourites) {
            if (favourite.optInt("user_id") == userId) {
                out.add(favourite(favourite));
            }
        }
        Collections.shuffle(out);
        return json("status", true, "info", array(out.subList(0, Math.min(RANDOM_COUNT, out.size()))));
    }

    private Object storeFavourite(Map<String, String> p) throws Failure {
        int userId = user(p).optInt("id");
        int postId = find(posts, required(p, "post_id"), "Post not found").optInt("id");
        JSONObject favourite = favouriteOf(userId, postId);
        if (favourite != null) {
            return json("status", true, "message", "This post is already in your favourites",
                    "favouriteId", favourite.optInt("id"));
        }
        favourite = json("id", nextId(favourites), "user_id", userId, "post_id", postId, "created_at", now());
        favourites.add(favourite);
        return json("status", true, "message", "Post added to your favourites", "favouriteId", favourite.optInt("id"));
    }

    private Object deleteFavourite(Map<String, String> p) throws Failure {
        favourites.remove(find(favourites, required(p, "id"), "Favourite not found"));
        return json("status", true, "message", "Post removed from your favourites");
    }

    // ---- api.learning-app.example: users, quizzes, questions and answers

    private Object register(Map<String, String> p) throws Failure {
        String username = required(p, "username");
        String email = required(p, "email");
        String mobileNo = required(p, "mobile_no");
        String password = required(p, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new Failure(422, "The email must be a valid email address.");
        }
        if (userByEmail(email) != null) {
            throw new Failure(422, "The email has already been taken.");
        }
        JSONObject user = json("id", nextId(users), "username", username, "email", email,
                "mobile_no", mobileNo, "password", password, "image_url", null);
        users.add(user);
        return json("status", true, "message", "Registered successfully", "user", publicUser(user));
    }

    private Object login(Map<String, String> p) throws Failure {
        String email = required(p, "email");
        String password = required(p, "password");
        JSONObject user = userByEmail(email);
        if (user == null || !user.optString("password").equals(password)) {
            throw new Failure(401, "Invalid email or password");
        }
        return json("status", true, "message", "Logged in successfully", "user", publicUser(user));
    }

    private Object quizzes(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (JSONObject quiz : quizzes) {
            JSONArray subQuizzes = new JSONArray();
            for (JSONObject subQuiz : list(quiz, "sub_quizzes")) {
                subQuizzes.put(json("id", subQuiz.opt("id"), "quiz_id", quiz.opt("id"), "title", subQuiz.opt("title"),
                        "status", quiz.opt("status"), "created_at", quiz.opt("created_at")));
            }
            JSONObject row = copy(quiz, "id", "title", "status", "created_at");
            out.put(put(row, "sub_quizzes", subQuizzes));
        }
        return out;
    }

    /** The questions, newest first, a page at a time. */
    private Object questions(Map<String, String> p) throws Failure {
        List<JSONObject> sorted = new ArrayList<>(questions);
        sorted.sort(Comparator.comparing((JSONObject q) -> q.optString("created_at"))
                .thenComparing(q -> q.optInt("id")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject question : sorted) {
            out.add(question(question));
        }
        return page(p, out);
    }

    private Object addQuestion(Map<String, String> p) throws Failure {
        JSONObject user = user(p);
        String title = required(p, "title");
        String now = now();
        JSONObject question = json("id", nextId(questions), "user_id", user.optInt("id"), "title", title,
                "status", 1, "created_at", now, "updated_at", now);
        questions.add(question);
        return json("status", true, "message", "Question posted", "question", question(question));
    }

    private Object deleteQuestion(Map<String, String> p) throws Failure {
        JSONObject question = find(questions, required(p, "id"), "Question not found");
        questions.remove(question);
        for (JSONObject answer : new ArrayList<>(answers)) {
            if (answer.optInt("question_id") == question.optInt("id")) {
                removeAnswer(answer);
            }
        }
        return json("status", true, "message", "Question deleted");
    }

    /** A question's answers, oldest first; is_liked says whether user_id likes each one. */
    private Object answers(Map<String, String> p) throws Failure {
        int questionId = find(questions, required(p, "question_id"), "Question not found").optInt("id");
        int viewer = viewer(p);
        JSONArray out = new JSONArray();
        for (JSONObject answer : answers) {
            if (answer.optInt("question_id") == questionId) {
                out.put(answer(answer, viewer));
            }
        }
        return json("status", true, "data", out);
    }

    private Object addAnswer(Map<String, String> p) throws Failure {
        int questionId = find(questions, required(p, "question_id"), "Question not found").optInt("id");
        JSONObject user = user(p);
        String title = required(p, "title");
        JSONObject answer = json("id", nextId(answers), "question_id", questionId, "user_id", user.optInt("id"),
                "title", title, "created_at", now());
        answers.add(answer);
        return json("status", true, "message", "Answer posted", "answer", answer(answer, user.optInt("id")));
    }

    private Object deleteAnswer(Map<String, String> p) throws Failure {
        removeAnswer(find(answers, required(p, "id"), "Answer not found"));
        return json("status", true, "message", "Answer deleted");
    }

    // ---- api.quizapp.example and api.app.example

    private Object subQuizQuestions(Map<String, String> p) throws Failure {
        String id = required(p, "sub_quiz_id");
        for (JSONObject quiz : quizzes) {
            for (JSONObject subQuiz : list(quiz, "sub_quizzes")) {
                if (String.valueOf(subQuiz.optInt("id")).equals(id)) {
                    JSONArray out = new JSONArray();
                    for (JSONObject question : list(subQuiz, "questions")) {
                        JSONArray options = new JSONArray();
                        for (JSONObject option : list(question, "options")) {
                            options.put(json("id", option.opt("id"), "sub_quiz_question_id", question.opt("id"),
                                    "option_value", option.opt("option_value"), "is_correct", option.opt("is_correct"),
                                    "created_at", quiz.opt("created_at")));
                        }
                        out.put(json("id", question.opt("id"), "sub_quiz_id", subQuiz.opt("id"),
                                "question", question.opt("question"), "status", quiz.opt("status"),
                                "created_at", quiz.opt("created_at"), "sub_quiz_options", options));
                    }
                    return out;
                }
            }
        }
        throw new Failure(404, "Sub quiz not found");
    }

    /** Toggles the user's like of an answer. */
    private Object like(Map<String, String> p) throws Failure {
        int userId = user(p).optInt("id");
        int answerId = find(answers, required(p, "answer_id"), "Answer not found").optInt("id");
        JSONObject like = likeOf(userId, answerId);
        if (like != null) {
            likes.remove(like);
        } else {
            likes.add(json("user_id", userId, "answer_id", answerId));
        }
        return json("status", true, "message", like != null ? "Unliked" : "Liked",
                "is_liked", like != null ? 0 : 1, "likes_count", likesCount(answerId));
    }

    // ---- www.googleapis.com: YouTube Data API v3 search.list

    private Object youtubeSearch(Map<String, String> p) throws Failure {
        // This stub never asks for an API key or other credentials, unlike the YouTube Data API,
        // which rejects a search request that carries neither an API key nor an OAuth token.
        if (p.get("part") == null || p.get("part").isEmpty()) {
            throw new Failure(400, "Required parameter: part");
        }
        int maxResults = number(p, "maxResults", 5);
        if (maxResults < 0 || maxResults > 50) {
            throw new Failure(400, "Invalid value for parameter maxResults");
        }
        String channelId = p.get("channelId");
        String type = p.get("type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject video : videos) {
            // The q parameter is ignored here, so every video of the channel matches, whereas the
            // real search.list only returns results matching the query when q is given.
            if ((channelId == null || channelId.equals(video.optString("channel_id")))
                    && (type == null || type.contains("video"))) {
                found.add(video);
            }
        }
        // Results are always newest first in this stub, whatever the order parameter says; the
        // real API honours order and defaults to relevance.
        found.sort(Comparator.comparing((JSONObject v) -> v.optString("published_at")).reversed());

        int offset = p.containsKey("pageToken") ? offset(p.get("pageToken"), found.size()) : 0;
        JSONArray items = new JSONArray();
        for (JSONObject video : found.subList(offset, Math.min(found.size(), offset + maxResults))) {
            items.put(searchResult(video));
        }
        // totalResults is the exact count here, while the real API reports only an approximation.
        JSONObject out = json("kind", "youtube#searchListResponse", "etag", etag(offset + " " + channelId),
                "regionCode", "IN", "pageInfo", json("totalResults", found.size(), "resultsPerPage", maxResults),
                "items", items);
        if (offset + maxResults < found.size()) {
            put(out, "nextPageToken", token(offset + maxResults));
        }
        if (offset > 0) {
            put(out, "prevPageToken", token(Math.max(0, offset - maxResults)));
        }
        return out;
    }

    private JSONObject searchResult(JSONObject video) {
        String id = video.optString("id");
        String channelTitle = "";
        for (JSONObject channel : channels) {
            if (channel.optString("id").equals(video.optString("channel_id"))) {
                channelTitle = channel.optString("title");
            }
        }
        JSONObject thumbnails = json("default", thumbnail(id, "default", 120, 90),
                "medium", thumbnail(id, "mqdefault", 320, 180), "high", thumbnail(id, "hqdefault", 480, 360));
        // liveBroadcastContent is always none here, whereas the real API reports live or upcoming
        // for such broadcasts.
        return json("kind", "youtube#searchResult", "etag", etag(id),
                "id", json("kind", "youtube#video", "videoId", id),
                "snippet", json("publishedAt", video.opt("published_at"), "channelId", video.opt("channel_id"),
                        "title", video.opt("title"), "description", video.opt("description"),
                        "thumbnails", thumbnails, "channelTitle", channelTitle, "liveBroadcastContent", "none"));
    }

    private static JSONObject thumbnail(String videoId, String name, int width, int height) {
        return json("url", "https://i.ytimg.com/vi/" + videoId + "/" + name + ".jpg", "width", width, "height", height);
    }

    private static String etag(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    private static int offset(String token, int total) throws Failure {
        try {
            String text = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            if (text.startsWith("offset:")) {
                int offset = Integer.parseInt(text.substring("offset:".length()));
                if (offset >= 0 && offset <= total) {
                    return offset;
                }
            }
        } catch (RuntimeException e) {
            // falls through to the failure below
        }
        throw new Failure(400, "Invalid page token");
    }

    /** A plain square PNG whose colour follows its name (the icons of the categories of the day). */
    private static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int colour = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- rows as the app reads them

    /** A post as the lists give it; favouritePost and favouriteId are those of the viewing user. */
    private JSONObject post(JSONObject post, int viewer) {
        JSONObject out = copy(post, POST_FIELDS);
        JSONObject favourite = favouriteOf(viewer, post.optInt("id"));
        put(out, "favouritePost", favourite != null);
        put(out, "favouriteId", favourite != null ? favourite.opt("id") : null);
        return put(out, "ads", false);
    }

    private JSONObject favourite(JSONObject favourite) {
        JSONObject post = post(find(posts, favourite.optInt("post_id")), favourite.optInt("user_id"));
        // The favourites list reads the flag as "favourite", the random favourites as "favouritePost".
        put(post, "favourite", true);
        JSONObject out = copy(favourite, "id", "user_id", "post_id", "created_at");
        return put(out, "post", post);
    }

    private JSONObject question(JSONObject question) {
        int count = 0;
        for (JSONObject answer : answers) {
            if (answer.optInt("question_id") == question.optInt("id")) {
                count++;
            }
        }
        JSONObject out = copy(question, "id", "user_id", "title", "status", "created_at", "updated_at");
        put(out, "time_ago", timeAgo(question.optString("created_at")));
        put(out, "answers_count", count);
        put(out, "ads", false);
        return put(out, "user", author(question.optInt("user_id")));
    }

    private JSONObject answer(JSONObject answer, int viewer) {
        JSONObject out = copy(answer, "id", "question_id", "user_id", "title", "created_at");
        put(out, "time_ago", timeAgo(answer.optString("created_at")));
        put(out, "likes_count", likesCount(answer.optInt("id")));
        put(out, "is_liked", likeOf(viewer, answer.optInt("id")) != null ? 1 : 0);
        return put(out, "user", author(answer.optInt("user_id")));
    }

    private JSONObject author(int userId) {
        JSONObject user = find(users, userId);
        return user == null ? json("id", userId, "username", "deleted user", "image_url", null)
                : copy(user, "id", "username", "image_url");
    }

    private static JSONObject publicUser(JSONObject user) {
        return copy(user, "id", "username", "email", "mobile_no", "image_url");
    }

    // ---- look-ups

    private List<JSONObject> postsOf(int categoryId, int viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject post : posts) {
            if (post.optInt("category_id") == categoryId) {
                out.add(post(post, viewer));
            }
        }
        return out;
    }

    private JSONObject favouriteOf(int userId, int postId) {
        for (JSONObject favourite : favourites) {
            if (favourite.optInt("user_id") == userId && favourite.optInt("post_id") == postId) {
                return favourite;
            }
        }
        return null;
    }

    private JSONObject likeOf(int userId, int answerId) {
        for (JSONObject like : likes) {
            if (like.optInt("user_id") == userId && like.optInt("answer_id") == answerId) {
                return like;
            }
        }
        return null;
    }

    private int likesCount(int answerId) {
        int count = 0;
        for (JSONObject like : likes) {
            if (like.optInt("answer_id") == answerId) {
                count++;
            }
        }
        return count;
    }

    private void removeAnswer(JSONObject answer) {
        answers.remove(answer);
        likes.removeIf(like -> like.optInt("answer_id") == answer.optInt("id"));
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject user : users) {
            if (user.optString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The user named by user_id; a request that needs one fails without it. */
    private JSONObject user(Map<String, String> p) throws Failure {
        JSONObject user = find(users, number(p, "user_id", -1));
        if (user == null) {
            required(p, "user_id");
            throw new Failure(401, "Please log in first");
        }
        return user;
    }

    /** The id of the user named by user_id, or -1 (nobody: a request that works without a user). */
    private int viewer(Map<String, String> p) {
        try {
            int id = number(p, "user_id", -1);
            return find(users, id) != null ? id : -1;
        } catch (Failure notANumber) {
            return -1;
        }
    }

    private static JSONObject find(List<JSONObject> rows, String id, String notFound) throws Failure {
        try {
            JSONObject row = find(rows, Integer.parseInt(id));
            if (row != null) {
                return row;
            }
        } catch (NumberFormatException e) {
            // not an id: not found either
        }
        throw new Failure(404, notFound);
    }

    private static JSONObject find(List<JSONObject> rows, int id) {
        for (JSONObject row : rows) {
            if (row.optInt("id") == id) {
                return row;
            }
        }
        return null;
    }

    /** Like an auto-increment column: an id is never given twice, even after a delete. */
    private int nextId(List<JSONObject> rows) {
        int last = lastIds.computeIfAbsent(rows, r -> {
            int max = 0;
            for (JSONObject row : r) {
                max = Math.max(max, row.optInt("id"));
            }
            return max;
        });
        lastIds.put(rows, last + 1);
        return last + 1;
    }

    // ---- parameters, pages, JSON, time

    private static String required(Map<String, String> p, String name) throws Failure {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(422, "The " + name.replace('_', ' ') + " field is required.");
        }
        return value.trim();
    }

    private static int number(Map<String, String> p, String name, int absent) throws Failure {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(422, "The " + name.replace('_', ' ') + " must be a number.");
        }
    }

    /** One page of rows as {current_page, last_page, per_page, total, data}; past the end, data is empty. */
    private static JSONObject page(Map<String, String> p, List<JSONObject> rows) throws Failure {
        int page = number(p, "page", 1);
        if (page < 1) {
            throw new Failure(422, "The page must be at least 1.");
        }
        int lastPage = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
        int from = Math.min(rows.size(), (page - 1) * PER_PAGE);
        List<JSONObject> data = rows.subList(from, Math.min(rows.size(), from + PER_PAGE));
        return json("current_page", page, "last_page", lastPage, "per_page", PER_PAGE, "total", rows.size(),
                "data", array(data));
    }

    private static List<JSONObject> list(JSONObject object, String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = object.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    private static JSONArray array(List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.put(row);
        }
        return out;
    }

    /** An object of name/value pairs; null is written as JSON null. */
    private static JSONObject json(Object... pairs) {
        JSONObject out = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(out, (String) pairs[i], pairs[i + 1]);
        }
        return out;
    }

    private static JSONObject copy(JSONObject from, String... names) {
        JSONObject out = new JSONObject();
        for (String name : names) {
            put(out, name, from.opt(name));
        }
        return out;
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** "just now", "5 minutes ago", "2 days ago", ... */
    private static String timeAgo(String createdAt) {
        long seconds = Duration.between(LocalDateTime.parse(createdAt, TIME), LocalDateTime.now()).getSeconds();
        String[] units = {"year", "month", "day", "hour", "minute"};
        long[] sizes = {365 * 86400L, 30 * 86400L, 86400L, 3600L, 60L};
        for (int i = 0; i < units.length; i++) {
            if (seconds >= sizes[i]) {
                long count = seconds / sizes[i];
                return count + " " + units[i] + (count == 1 ? "" : "s") + " ago";
            }
        }
        return "just now";
    }
}
