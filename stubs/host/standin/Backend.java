/*
 * Stand-in for the app's backend, which is not part of the project and can't be had (api.md
 * describes it as the app calls it): a small HTTP server on 127.0.0.1 that keeps users,
 * categories, entries, settings and uploaded files in memory and computes every answer from them.
 * Every value in an answer is a JSON string, as the app reads them all with getString.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Backend {
    static final String[][] CURRENCIES = {{"1", "&#8377", "INR"}, {"2", "$", "USD"}, {"3", "\u00a3", "GBP"}, {"4", "\u20ac", "EUR"}};
    /** id, name, currency id */
    static final String[][] COUNTRIES = {{"1", "India", "1"}, {"2", "United States", "2"}, {"3", "United Kingdom", "3"}, {"4", "Germany", "4"}};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

    static class User {
        String id, firstName, email, uniqueId, currencyId, image = "";
        String singleLogin = "0", recurring = "1", notification = "1", notificationEmail = "0", notificationDays = "1";
        boolean loggedIn;
    }

    static class Category {
        String id, userId, type, title;
    }

    static class Entry {
        String id, userId, kind, title, remark, recurring, recurringType, recurringDay, recurringStatus;
        String attachment = "", attachmentName = "";
        LocalDate date, recurringDate;
        double amount;

        boolean isSaving() {
            return kind.equals("Expense") && title.equalsIgnoreCase("Saving");
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private String base;

    /** Starts the server on 127.0.0.1 at the given port (0: any free one). */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        backend.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return backend;
    }

    public String baseUrl() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if (files.containsKey(path)) {
                body = files.get(path);
                type = "image/png";
            } else {
                Map<String, String> p = params(exchange.getRequestURI().getRawQuery(), "UTF-8");
                // a form is decoded in the charset its Content-Type names; the HTTP client names none and sends ISO-8859-1
                String form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                String charset = form.matches("(?i).*charset=.*") ? form.replaceAll("(?i).*charset=\"?([^\";]+).*", "$1") : "ISO-8859-1";
                p.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), charset));
                Map<String, Object> answer;
                try {
                    answer = answer(path, p);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = obj("success", "0", "message", e.toString());
                }
                if (answer == null) {
                    status = 404;
                    answer = obj("success", "0", "message", "Not found");
                }
                body = json(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        User user = users.get(p.get("user_Id"));
        switch (path) {
            case "country.php":
                List<Object> countries = new ArrayList<>();
                for (String[] c : COUNTRIES) {
                    countries.add(obj("country_Id", c[0], "country_Name", c[1]));
                }
                return obj("success", "1", "country", countries);
            case "get_Currency.php":
                List<Object> currencies = new ArrayList<>();
                for (String[] c : CURRENCIES) {
                    currencies.add(obj("currency_id", c[0], "currency_Symbol", c[1], "currency_Code", c[2]));
                }
                return obj("success", "1", "currency", currencies);
            case "register.php":
                return register(p);
            case "user_login.php":
                return login(p);
            case "forgot_id.php":
                for (User u : users.values()) {
                    if (u.email.equalsIgnoreCase(p.get("user_Email").trim())) {
                        System.out.println("[mail to " + u.email + "] Your unique id is " + u.uniqueId);
                        return obj("success", "1", "message", "Your Unique Id has been sent to " + u.email);
                    }
                }
                return obj("success", "0", "message", "This email is not registered");
            case "update_recurring_avail.php": {
                Entry e = entries.get(p.get("expense_Id"));
                if (e == null || !e.recurring.equals("1")) {
                    return obj("success", "0");
                }
                e.recurringStatus = flag(p.get("expense_Recurring_Status"));
                return obj("success", "1");
            }
        }
        if (user == null) {
            return path.endsWith(".php") ? obj("success", "0", "exist", "0", "is_exist", "0", "message", "Unknown user") : null;
        }
        switch (path) {
            case "logout.php":
                user.loggedIn = false;
                return obj("success", "1", "message", "You are logged out");
            case "add_user_income.php":
                return saveEntry(user, p, new Entry(), p.get("date_Added"));
            case "user_income_edit.php": {
                Entry e = entryOf(user, p);
                return e == null ? obj("success", "0", "message", "No such entry") : saveEntry(user, p, e, p.get("income_Expense_Date"));
            }
            case "user_income_delete.php": {
                Entry e = entryOf(user, p);
                if (e == null) {
                    return obj("success", "0", "message", "No such entry");
                }
                entries.remove(e.id);
                return obj("success", "1", "message", "Your entry is successfully deleted");
            }
            case "file_upload.php": {
                Entry e = entryOf(user, p);
                if (e == null) {
                    return obj("success", "0");
                }
                e.attachmentName = fileName(p);
                e.attachment = storeFile("files/" + e.id + "/" + e.attachmentName, p.get("image"));
                return obj("success", "1");
            }
            case "upload_user_image.php":
                user.image = storeFile("files/user" + user.id + "/" + fileName(p), p.get("image"));
                return obj("success", "1");
            case "get_listing_detail.php":
            case "get_saving_listing_detail.php": {
                boolean savings = path.startsWith("get_saving");
                List<Object> rows = rows(user, p, e -> e.kind.equals(p.get("expense_Type")) && (!savings || e.isSaving()), true);
                return obj("success", rows.isEmpty() ? "0" : "1", "income_list", rows);
            }
            case "get_balance_list_detail.php": {
                List<Object> rows = new ArrayList<>();
                for (Entry e : select(user, p, e -> true)) {
                    double signed = e.kind.equals("Expense") ? -e.amount : e.amount;
                    rows.add(obj("amount", number(signed), "expense_date", e.date.toString(), "remark", e.remark,
                            "income_expense", e.kind, "type", e.title));
                }
                return listed(rows);
            }
            case "get_ies_list.php":
                return listed(rows(user, new HashMap<>(), e -> e.recurring.equals("1"), true));
            case "get_start_detail.php": {
                double income = sum(select(user, p, e -> e.kind.equals("Income")));
                double expense = sum(select(user, p, e -> e.kind.equals("Expense")));
                return obj("success", "1", "income", number(income), "expense", number(expense),
                        "saving", number(sum(select(user, p, Entry::isSaving))), "inhand", number(income - expense));
            }
            case "get_income_chart.php":
                return listed(sumsByCategory(select(user, p, e -> e.kind.equals(p.get("expense_Type")))));
            case "get_notification.php":
                return notifications(user, p);
            case "get_report_filter.php":
                return listed(rows(user, p, ofReportType(p), false));
            case "get_chart_report.php": {
                Set<String> titles = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                for (String t : p.get("ies_Category_Title1").replaceAll("^\\(|\\)$", "").split(",")) {
                    titles.add(t.trim().replaceAll("^'|'$", ""));
                }
                return listed(sumsByCategory(select(user, p, ofReportType(p).and(e -> titles.contains(e.title)))));
            }
            case "get_report_list.php": {
                List<Object> list = new ArrayList<>();
                for (Category c : categoriesOf(user)) {
                    if (c.type.equals(p.get("ies_Category_Type"))) {
                        list.add(obj("id", c.id, "name", c.title));
                    }
                }
                return obj("is_exist", list.isEmpty() ? "0" : "1", "category_list", list);
            }
            case "get_user_category.php": {
                List<Object> list = new ArrayList<>();
                for (Category c : categoriesOf(user)) {
                    list.add(obj("ies_Category_Id", c.id, "ies_Category_Type", c.type, "ies_Category_Title", c.title));
                }
                return obj("success", "1", "category", list);
            }
            case "add_category.php":
            case "update_category.php":
                return saveCategory(user, p, path.startsWith("add"));
            case "delete_category.php": {
                Category c = categories.get(p.get("ies_Category_Id"));
                if (c == null || !c.userId.equals(user.id)) {
                    return obj("success", "0");
                }
                categories.remove(c.id);
                return obj("success", "1");
            }
            case "get_user_image.php":
                return obj("success", "1", "user_Personal_Currency_Id", user.currencyId);
            case "get_user_setting.php":
                return obj("success", "1", "user_Single_Login", user.singleLogin, "user_Email", user.email,
                        "user_UniqueId", user.uniqueId, "user_Image", user.image);
            case "get_recurring_notification.php":
                return obj("success", "1", "user_Personal_Recurring", user.recurring, "user_Personal_Notification", user.notification,
                        "user_Personal_Notification_Email", user.notificationEmail, "user_Personal_Notification_Days", user.notificationDays);
            case "update_notification_setting.php":
                if (currency(p.get("user_Personal_Currency_Id")) == null) {
                    return obj("success", "0");
                }
                user.notification = flag(p.get("user_Personal_Notification"));
                user.notificationEmail = flag(p.get("user_Personal_Notification_Email"));
                user.recurring = flag(p.get("user_Personal_Recurring"));
                user.currencyId = p.get("user_Personal_Currency_Id");
                user.notificationDays = p.get("user_Personal_Notification_Days");
                return obj("success", "1");
            case "update_setting.php": {
                String email = p.get("user_Email").trim();
                String uniqueId = p.get("user_UniqueId").trim();
                for (User other : users.values()) {
                    if (other != user && (other.uniqueId.equals(uniqueId) || other.email.equalsIgnoreCase(email))) {
                        return obj("success", "0");
                    }
                }
                if (email.isEmpty() || !isUniqueId(uniqueId)) {
                    return obj("success", "0");
                }
                user.singleLogin = flag(p.get("user_Single_Login"));
                user.email = email;
                user.uniqueId = uniqueId;
                return obj("success", "1");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        String name = p.get("first_Name").trim(), email = p.get("user_Email").trim();
        String[] country = null;
        for (String[] c : COUNTRIES) {
            if (c[0].equals(p.get("country_Id"))) {
                country = c;
            }
        }
        if (name.isEmpty() || email.isEmpty() || country == null) {
            return obj("success", "0", "message", "First name, email and country are required");
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return obj("success", "0", "message", "This email is already registered");
            }
        }
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.firstName = name;
        user.email = email;
        user.currencyId = country[2];
        user.uniqueId = newUniqueId();
        users.put(user.id, user);
        return obj("success", "1", "message", "You are registered", "user_UniqueId", user.uniqueId);
    }

    private Map<String, Object> login(Map<String, String> p) {
        for (User u : users.values()) {
            if (u.uniqueId.equals(p.get("user_UniqueId").trim()) && u.email.equalsIgnoreCase(p.get("user_Email").trim())) {
                if (u.singleLogin.equals("1") && u.loggedIn) {
                    return obj("success", "5", "message", "You are logged in on another system");
                }
                u.loggedIn = true;
                return obj("success", "1", "message", "Welcome " + u.firstName, "user_Id", u.id, "first_Name", u.firstName,
                        "currency_symbol", currency(u.currencyId)[1]);
            }
        }
        return obj("success", "0", "message", "Invalid Unique Id or Email");
    }

    /** Adds (a new Entry) or edits an entry from the form that both add and edit send. */
    private Map<String, Object> saveEntry(User user, Map<String, String> p, Entry e, String date) {
        String kind = p.get("expense_Type");
        double amount;
        LocalDate day = date.trim().isEmpty() ? LocalDate.now() : parseDate(date);
        try {
            amount = Double.parseDouble(p.get("ies_Amount").trim());
        } catch (NumberFormatException ex) {
            return obj("success", "0", "message", "Enter a valid amount");
        }
        if (!(kind.equals("Income") || kind.equals("Expense")) || p.get("ies_Category_Title").trim().isEmpty() || day == null) {
            return obj("success", "0", "message", "Type, category and date are required");
        }
        boolean added = e.id == null;
        if (added) {
            e.id = String.valueOf(nextId++);
            e.userId = user.id;
        }
        e.kind = kind;
        e.amount = amount;
        e.date = day;
        e.title = p.get("ies_Category_Title").trim();
        e.remark = p.get("ies_Remarks");
        e.recurring = flag(p.get("expense_Recurring"));
        e.recurringStatus = e.recurring;
        e.recurringType = e.recurring.equals("1") ? p.get("expense_Recurring_Type") : "";
        e.recurringDay = e.recurring.equals("1") ? p.get("expense_Recurring_Day") : "";
        e.recurringDate = e.recurring.equals("1") ? parseDate(p.get("expense_Recurring_Date")) : null;
        entries.put(e.id, e);
        return obj("success", "1", "message", "Your " + kind + " is successfully " + (added ? "added" : "updated"), "id", e.id);
    }

    private Map<String, Object> saveCategory(User user, Map<String, String> p, boolean add) {
        String type = p.get("ies_Category_Type"), title = p.get("ies_Category_Title").trim();
        Category c = add ? new Category() : categories.get(p.get("ies_Category_Id"));
        if (c == null || (!add && !c.userId.equals(user.id)) || title.isEmpty() || !(type.equals("Income") || type.equals("Expense"))) {
            return obj("success", "0");
        }
        for (Category other : categoriesOf(user)) {
            if (other != c && other.type.equals(type) && other.title.equalsIgnoreCase(title)) {
                return obj("success", "5");
            }
        }
        if (add) {
            c.id = String.valueOf(nextId++);
            c.userId = user.id;
        } else {
            // the user's entries under the old title follow the new one
            for (Entry e : entries.values()) {
                if (e.userId.equals(user.id) && e.kind.equals(c.type) && e.title.equals(c.title)) {
                    e.title = title;
                }
            }
        }
        c.type = type;
        c.title = title;
        categories.put(c.id, c);
        return obj("success", "1");
    }

    private Map<String, Object> notifications(User user, Map<String, String> p) {
        LocalDate from = parseDate(p.get("income_Expense_Date")), to = parseDate(p.get("income_Expense_Date1"));
        if (!user.notification.equals("1") || from == null || to == null) {
            return obj("exist", "0");
        }
        List<Object> incomes = new ArrayList<>(), expenses = new ArrayList<>();
        for (Entry e : select(user, new HashMap<>(), e -> e.recurring.equals("1") && e.recurringStatus.equals("1"))) {
            LocalDate due = dueDate(e, from, to);
            if (due != null) {
                (e.kind.equals("Income") ? incomes : expenses).add(
                        obj("expense_type", e.kind, "ies_Category_Title", e.title, "date", due.toString()));
            }
        }
        return obj("exist", incomes.isEmpty() && expenses.isEmpty() ? "0" : "1", "expense", incomes, "expense1", expenses);
    }

    /** The first day in [from, to], not before the entry's own date, on which the entry falls due. */
    static LocalDate dueDate(Entry e, LocalDate from, LocalDate to) {
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            boolean due = e.recurringType.equals("Daily")
                    || (e.recurringType.equals("Weekly") && d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH).equalsIgnoreCase(e.recurringDay))
                    || (e.recurringType.equals("Monthly") && e.recurringDate != null && d.getDayOfMonth() == e.recurringDate.getDayOfMonth());
            if (due && !d.isBefore(e.date)) {
                return d;
            }
        }
        return null;
    }

    private Predicate<Entry> ofReportType(Map<String, String> p) {
        String type = p.get("expense_Type");
        return e -> type.equals("Both") || e.kind.equals(type);
    }

    /** The user's entries that match and lie in the request's date range (an empty bound is open). */
    private List<Entry> select(User user, Map<String, String> p, Predicate<Entry> match) {
        LocalDate from = parseDate(p.getOrDefault("income_Expense_Date", "")), to = parseDate(p.getOrDefault("income_Expense_Date1", ""));
        return entries.values().stream()
                .filter(e -> e.userId.equals(user.id) && match.test(e))
                .filter(e -> (from == null || !e.date.isBefore(from)) && (to == null || !e.date.isAfter(to)))
                .sorted((a, b) -> a.date.compareTo(b.date))
                .collect(Collectors.toList());
    }

    private List<Object> rows(User user, Map<String, String> p, Predicate<Entry> match, boolean full) {
        List<Object> rows = new ArrayList<>();
        for (Entry e : select(user, p, match)) {
            Map<String, Object> row = obj("expense_Id", e.id, "expense_date", e.date.toString(), "income_expense", e.kind,
                    "type", e.title, "amount", number(e.amount), "remark", e.remark);
            if (full) {
                row.putAll(obj("expense_Recurring", e.recurring, "expense_Recurring_Type", e.recurringType,
                        "expense_Recurring_Date", e.recurringDate == null ? "" : e.recurringDate.toString(),
                        "expense_Recurring_Day", e.recurringDay, "expense_Recurring_Status", e.recurringStatus,
                        "ies_Attachment", e.attachment, "attachment_name", e.attachmentName));
            }
            rows.add(row);
        }
        return rows;
    }

    private List<Object> sumsByCategory(List<Entry> list) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Entry e : list) {
            sums.merge(e.title, e.amount, Double::sum);
        }
        List<Object> rows = new ArrayList<>();
        sums.forEach((title, sum) -> rows.add(obj("type", title, "amount", number(sum))));
        return rows;
    }

    private static double sum(List<Entry> list) {
        return list.stream().mapToDouble(e -> e.amount).sum();
    }

    private Entry entryOf(User user, Map<String, String> p) {
        Entry e = entries.get(p.get("expense_Id"));
        return e != null && e.userId.equals(user.id) ? e : null;
    }

    private List<Category> categoriesOf(User user) {
        return categories.values().stream().filter(c -> c.userId.equals(user.id)).collect(Collectors.toList());
    }

    private String storeFile(String key, String base64) {
        files.put(key, Base64.getMimeDecoder().decode(base64));
        return base + key;
    }

    private static String fileName(Map<String, String> p) {
        String name = p.getOrDefault("myfilename", "").replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() ? "picture.png" : name;
    }

    private static String[] currency(String id) {
        return Arrays.stream(CURRENCIES).filter(c -> c[0].equals(id)).findFirst().orElse(null);
    }

    private String newUniqueId() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                id.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            String candidate = id.toString();
            if (isUniqueId(candidate) && users.values().stream().noneMatch(u -> u.uniqueId.equals(candidate))) {
                return candidate;
            }
        }
    }

    /** Six characters of letters and digits, with at least one of each. */
    static boolean isUniqueId(String id) {
        return id.matches("[A-Za-z0-9]{6}") && id.matches(".*[0-9].*") && id.matches(".*[A-Za-z].*");
    }

    private static String flag(String value) {
        return "1".equals(value) ? "1" : "0";
    }

    static LocalDate parseDate(String value) {
        try {
            return value == null || value.trim().isEmpty() ? null : LocalDate.parse(value.trim(), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A list answer: "exist" is "1" only when the list has rows. */
    private static Map<String, Object> listed(List<Object> rows) {
        return obj("exist", rows.isEmpty() ? "0" : "1", "success", rows);
    }

    /** Whole amounts without decimals ("250", "0"), others as they are ("12.5"). */
    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static Map<String, String> params(String query, String charset) {
        // a parameter that was not sent reads as empty
        Map<String, String> map = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // a name sent without a value reads as empty
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
            } catch (IOException | IllegalArgumentException e) {
                map.put(name, value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream()
                    .map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(Backend::json).collect(Collectors.joining(",", "[", "]"));
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return s.append('"').toString();
    }
}
