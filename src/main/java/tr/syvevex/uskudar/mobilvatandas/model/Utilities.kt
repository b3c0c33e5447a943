/*
 * Gathers stateless helpers for an Android app: date and number formatting, address and text
 * assembly, identity-number checks, JSON conversion, image encoding, an image loader and a Play
 * Services check. Session data lives in two private SharedPreferences files, "USER" and "LOGIN",
 * and each getter pairs with the setter that writes the same file and key. Nothing is cached
 * between calls, so every call reopens the preferences file or builds a fresh formatter, Gson or
 * Picasso instance. Writes use apply(), so they are asynchronous, while reads from the same file
 * see the new values at once.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import android.app.Activity
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.icu.text.DecimalFormat
import android.icu.text.NumberFormat
import android.icu.text.SimpleDateFormat
import android.icu.util.Calendar
import android.util.Base64
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.math.RoundingMode
import java.text.CharacterIterator
import java.text.StringCharacterIterator
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.retrofit.CityOkHttpClient

class Utilities {

    /**
     * Everything sits in the companion object, so callers use Utilities.name without creating an
     * instance.
     */
    companion object {
        /**
         * Turkish locale shared by the date parsers, calendars and number formats below, so month
         * and day names, grouping dots and decimal commas come out in Turkish.
         */
        val locale: Locale = Locale("tr", "TR")

        /**
         * The trailing X accepts a zone suffix such as Z or +03; iso2 is the same pattern without
         * a zone and iso3 also drops the milliseconds, so input must match exactly one of these.
         */
        const val iso = "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        const val iso2 = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        const val iso3 = "yyyy-MM-dd'T'HH:mm:ss"

        /**
         * Output patterns for display; the "Reversed" ones put the year first.
         */
        const val dateAndTimeReversed = "yyyy-MM-dd HH:mm"
        const val simpleDateReversed = "yyyy-MM-dd"
        const val dateAndTime = "dd.MM.yyyy HH:mm"
        const val dateWithShortMonthAndTime = "dd MMM yyyy HH:mm"
        const val simpleDate = "dd.MM.yyyy"
        const val dateWithMonthName = "dd MMMM yyyy"
        const val time = "HH:mm"

        /**
         * PNG is lossless, so Bitmap.compress ignores quality here; NO_WRAP keeps the Base64 text
         * on one line with no line breaks.
         */
        fun encodePngImage(
            bm: Bitmap,
            quality: Int = 80
        ): String {
            val baos = ByteArrayOutputStream()
            bm.compress(Bitmap.CompressFormat.PNG, quality, baos)
            val b = baos.toByteArray()
            return Base64.encodeToString(b, Base64.NO_WRAP)
        }

        /**
         * Same as encodePngImage but JPEG, where quality (0 to 100) does change size and fidelity.
         */
        fun encodeImage(
            bm: Bitmap,
            quality: Int = 80
        ): String {
            val baos = ByteArrayOutputStream()
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            val b = baos.toByteArray()
            return Base64.encodeToString(b, Base64.NO_WRAP)
        }

        /**
         * Parses with the from pattern and re-renders with the to pattern; a string that does not
         * match from makes parse throw instead of returning a fallback.
         */
        fun toDate(
            dateString: String,
            from: String = iso,
            to: String = simpleDate
        ): String {
            val date = SimpleDateFormat(from, locale).parse(dateString)
            return SimpleDateFormat(to, locale).format(date)
        }

        /**
         * Same body as toDate; only the default output pattern differs, adding the hour and
         * minute.
         */
        fun toDateAndTime(
            dateString: String,
            from: String = iso,
            to: String = dateAndTime
        ): String {
            val date = SimpleDateFormat(from, locale).parse(dateString)
            return SimpleDateFormat(to, locale).format(date)
        }

        /**
         * Divides metres by 1000 and keeps no fraction digits, so 2400 becomes "2 km"; the
         * grouping separator comes from the default locale, not locale.
         */
        fun format(distance: Float): String {
            val df = DecimalFormat("#,###")
            return "${df.format(distance / 1000)} km"
        }

        /**
         * Stores the whole user as JSON under "USKUDAR_USER" in the "USER" file; a null user is
         * written as the JSON text null because nulls are serialized.
         */
        fun saveUser(
            activity: Activity,
            user: User?
        ) {
            val prefs: SharedPreferences = activity.getSharedPreferences("USER", MODE_PRIVATE)
            val jsonObject = GsonBuilder().setPrettyPrinting().serializeNulls().create()
                .toJson(user)
            val prefsEditor = prefs.edit()
            prefsEditor.putString("USKUDAR_USER", jsonObject)
            prefsEditor.apply()
        }

        /**
         * A missing key yields "", which Gson turns into null, so callers must handle a null user
         * before the first saveUser.
         */
        fun getUser(
            activity: Activity
        ): User? {
            val prefs: SharedPreferences = activity.getSharedPreferences("USER", MODE_PRIVATE)
            return GsonBuilder().setPrettyPrinting().serializeNulls().create()
                .fromJson(
                    prefs.getString("USKUDAR_USER", ""),
                    User::class.java
                )
        }

        /**
         * Only removes from the "USER" file; keys in "LOGIN" are untouched by this call.
         */
        fun removePreferences(
            activity: Activity,
            key: String
        ) {
            activity
                .getSharedPreferences("USER", MODE_PRIVATE)
                .edit()
                .remove(key)
                .apply()
        }

        fun setFirebaseToken(
            activity: Activity,
            token: String?
        ) {
            val prefsEditor = activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).edit()
            prefsEditor.putString("firebaseToken", token)
            prefsEditor.apply()
        }

        fun setLoggedIn(
            activity: Activity,
            isLoggedIn: Boolean
        ) {
            val prefsEditor = activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).edit()
            prefsEditor.putBoolean("isLoggedIn", isLoggedIn)
            prefsEditor.apply()
        }

        fun isLoggedIn(activity: Activity): Boolean {
            return activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).getBoolean("isLoggedIn", false)
        }

        /**
         * Held in the "USER" file beside the user JSON, so removePreferences("sessionId") clears
         * it.
         */
        fun setSessionId(
            activity: Activity,
            sessionId: String?
        ) {
            val prefsEditor = activity
                .getSharedPreferences("USER", MODE_PRIVATE).edit()
            prefsEditor.putString("sessionId", sessionId)
            prefsEditor.apply()
        }

        /**
         * Returns "" rather than null when nothing was stored.
         */
        fun getSessionId(activity: Activity): String? {
            return activity
                .getSharedPreferences("USER", MODE_PRIVATE).getString("sessionId", "")
        }

        /**
         * A null id is saved as 0, so getOriginatorMemberId cannot tell null from a real 0.
         */
        fun setOriginatorMemberId(
            activity: Activity,
            id: Int?
        ) {
            val prefsEditor = activity
                .getSharedPreferences("USER", MODE_PRIVATE).edit()
            prefsEditor.putInt("originatorMemberId", id ?: 0)
            prefsEditor.apply()
        }

        fun getOriginatorMemberId(activity: Activity): Int {
            return activity
                .getSharedPreferences("USER", MODE_PRIVATE).getInt("originatorMemberId", 0)
        }

        /**
         * Same rule as setOriginatorMemberId: null is stored and read back as 0.
         */
        fun setProxyMemberId(
            activity: Activity,
            id: Int?
        ) {
            val prefsEditor = activity
                .getSharedPreferences("USER", MODE_PRIVATE).edit()
            prefsEditor.putInt("proxyMemberId", id ?: 0)
            prefsEditor.apply()
        }

        fun getProxyMemberId(activity: Activity): Int {
            return activity
                .getSharedPreferences("USER", MODE_PRIVATE).getInt("proxyMemberId", 0)
        }

        /**
         * Username and password go into the "LOGIN" file as plain strings; getLoginInfo reads them
         * back.
         */
        fun saveLoginInfo(
            activity: Activity,
            username: String,
            password: String
        ) {
            val prefsEditor = activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE)
                .edit()
            prefsEditor.putString("username", username)
            prefsEditor.putString("password", password)
            prefsEditor.apply()
        }

        /**
         * True only when the stored username equals the literal "devuser"; with nothing stored the
         * username is "" and this is false.
         */
        fun isDevelopment(activity: Activity): Boolean {
            return getLoginInfo(activity).first == "devuser"
        }

        /**
         * Both values fall back to "" when absent, so the pair never holds null.
         */
        fun getLoginInfo(activity: Activity): Pair<String, String> {
            val prefsEditor = activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE)
            val username = prefsEditor.getString("username", "") ?: ""
            val password = prefsEditor.getString("password", "") ?: ""
            return Pair(username, password)
        }

        fun getRememberMe(activity: Activity): Boolean {
            return activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).getBoolean("rememberMe", false)
        }

        fun setRememberMe(
            activity: Activity,
            rememberMe: Boolean
        ) {
            val prefsEditor = activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).edit()
            prefsEditor.putBoolean("rememberMe", rememberMe)
            prefsEditor.apply()
        }

        /**
         * Defaults to true, so it reports a first login until setIsFirstTimeLoggedIn writes false.
         */
        fun isFirstTimeLoggedIn(activity: Activity): Boolean {
            return activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).getBoolean(
                    "isFirstTimeLoggedIn",
                    true
                )
        }

        fun setIsFirstTimeLoggedIn(
            activity: Activity,
            value: Boolean
        ) {
            val prefsEditor = activity
                .getSharedPreferences("LOGIN", MODE_PRIVATE).edit()
            prefsEditor.putBoolean("isFirstTimeLoggedIn", value)
            prefsEditor.apply()
        }

        /**
         * Needs exactly 11 characters, all digits, with a nonzero first digit. Example
         * 12345678950: odd positions 1+3+5+7+9=25, even positions 2+4+6+8=20, (25*7-20)%10=5
         * matches the tenth digit, and the first ten digits sum to 50, whose last digit 0 matches
         * the eleventh.
         */
        fun isValidIdentityNumber(identityNumber: String): Boolean {
            if (identityNumber.length != 11) {
                return false
            } else if (!isNumeric(identityNumber)) {
                return false
            } else {
                // Turkish identity number: the 10th and 11th digits are checksums of the preceding digits
                val digits =
                    identityNumber.map { it.toString().toInt() }
                if (digits[0] == 0) {
                    return false
                }
                var oddSum = 0
                for (i in 0..8 step 2) {
                    oddSum += digits[i]
                }
                var evenSum = 0
                for (i in 1..7 step 2) {
                    evenSum += digits[i]
                }
                // Kotlin % keeps the sign of a negative left side, so adding 10 and taking % again
                // maps it into 0..9; oddSum 1 and evenSum 9 give -2, then 8.
                val check1 = ((oddSum * 7 - evenSum) % 10 + 10) % 10
                if (digits[9] != check1) {
                    return false
                } else {
                    var check2 = 0
                    for (i in 0..9) {
                        check2 += digits[i]
                    }
                    check2 %= 10
                    return if (digits[10] != check2) {
                        false
                    } else true
                }
            }
        }

        /**
         * Returns true for an empty string, because all() is vacuously true; callers that reject
         * empty input must check length first.
         */
        fun isNumeric(toCheck: String): Boolean {
            return toCheck.all { char -> char.isDigit() }
        }

        /**
         * Null becomes "#0072C6" and a bare hex like "FF0000" becomes "#FF0000"; the result is
         * never null despite the type.
         */
        fun checkColorHashtag(hashtag: String?): String? {
            val defaultColor = "0072C6"
            val color = hashtag ?: defaultColor

            return if (color.startsWith("#")) color else "#$color"
        }

        /**
         * Strips parentheses and spaces only; a 10-character result gains a leading 0 to reach 11,
         * and any other length is returned as cleaned.
         */
        fun checkPhone(phone: String): String? {
            val clean = phone.replace("(", "").replace(")", "").replace(" ", "")

            return if (clean.length == 11) clean else if (clean.length == 10) "0$clean" else clean
        }

        /**
         * Joins district and street with ", ", then appends a door part: "NO: exterior/interior"
         * when both exist, otherwise "NO: " plus whichever is set. District A, street B, exterior
         * 5, interior 3 give "A, B NO: 5/3". With no district or street it returns "" even when
         * door numbers are given.
         */
        fun concatAdress(
            district: String?,
            street: String?,
            exterior: String?,
            interior: String?
        ): String {
            var result = ""
            var exteriorShort = ""
            var interiorShort = ""

            result = if (district.isNullOrEmpty()) "" else district

            street?.let {
                if (it.isNotEmpty()) result = if (result.isNotEmpty()) "$result, $it" else it
            }

            exterior?.let { if (it.isNotEmpty()) exteriorShort = "NO: $it" }

            interior?.let {
                if (it.isNotEmpty()) interiorShort = if (exteriorShort.isNotEmpty()) "$exteriorShort/$it" else "NO: $it"
            }

            val doorNumber = if (interiorShort.isNotEmpty()) interiorShort else exteriorShort

            return if (result.isNotEmpty()) "$result $doorNumber" else result
        }

        /**
         * Puts unifier between the two values with spaces: ("-", "a", "b") gives "a - b"; when
         * either side is null or empty the other is returned alone, and both empty gives "".
         */
        fun concatWith(
            unifier: String,
            value1: String?,
            value2: String?
        ): String? {
            var result = ""
            var second = ""

            result = if (value1.isNullOrEmpty()) "" else value1

            value2?.let { if (it.isNotEmpty()) second = it }

            if (second.isNotEmpty()) result = if (result.isNotEmpty()) "$result $unifier $second" else second

            return result
        }

        fun getTimeColor(diff: Long): Int {
            return when {
                diff < 0 -> R.color.md_green_500
                else -> R.color.md_green_500
            }
        }

        /**
         * Now minus date, in whole days by integer division by 86,400,000 ms; a future date gives
         * a negative count and a null date gives 0.
         */
        fun getDifferenceInDays(date: Date?): Long {
            val from = date?.time
            val to = Calendar.getInstance(locale).timeInMillis

            return from?.let { (to.minus(it).div((1000 * 60 * 60 * 24))) } ?: 0L

        }

        /**
         * Deadline minus now in milliseconds: positive while the deadline is ahead, negative once
         * passed, 0 for null.
         */
        fun getDifference(deadline: Date?): Long {
            val from = deadline?.time
            val to = Calendar.getInstance(locale).timeInMillis

            return from?.let { (it.minus(to)) } ?: 0L

        }

        /**
         * End minus start in milliseconds; 0 if either date is null.
         */
        fun getDifference(start: Date?, end: Date?): Long {
            val from = start?.time
            val to = end?.time

            return if (from != null && to != null) to.minus(from) else 0L
        }

        /**
         * Uses the absolute value, so sign is lost; 5,400,000 ms is 90 minutes, which gives 1
         * hour.
         */
        fun getRemainigTimeInHours(difference: Long): Int {
            val normalized =
                (if (difference < 0) Math.abs(difference) else difference)
            val minutes = (normalized / 1000 / 60).toInt()
            return minutes / 60
        }

        /**
         * Works on the absolute value. 90,061,000 ms gives 1501 minutes, 25 hours and 1 day, so "1
         * Gün 1 Saat 1 Dakika". The tests check totals, not remainders, so exactly 60 minutes
         * gives "1 Saat 0 Dakika", and under a minute gives "".
         */
        fun getRemainigTime(difference: Long): String? {
            val normalized =
                (if (difference < 0) Math.abs(difference) else difference)
            val minutes = (normalized / 1000 / 60).toInt()
            val hours = minutes / 60
            val days = hours / 24
            var results = ""

            if (days != 0) results = "$days Gün"
            if (hours != 0) results =
                if (results.isEmpty()) "${hours % 24} Saat" else "$results ${hours % 24} Saat"
            if (minutes != 0) results =
                if (results.isEmpty()) "${minutes % 60} Dakika" else "$results ${minutes % 60} Dakika"

            return results
        }

        fun validateUrl(urlString: String?) = when {

            urlString?.startsWith("//") == true -> "https:$urlString"
            urlString?.startsWith("pbx") == true -> "https://$urlString"

            else -> {
                urlString?.startsWith("http")

                urlString
            }
        }

        /**
         * Below 1024 the raw signed count is printed, e.g. "512 B". Otherwise each threshold
         * passed shifts value right by 10 bits and moves one letter along KMGTPE; the final
         * division by 1024.0 adds one decimal place and signum restores the sign.
         */
        fun humanReadableByteCountBin(bytes: Long): String? {
            val absB = if (bytes == Long.MIN_VALUE) Long.MAX_VALUE else Math.abs(bytes)
            if (absB < 1024) {
                return "$bytes B"
            }
            var value = absB
            val ci: CharacterIterator = StringCharacterIterator("KMGTPE")
            for (i in 40 downTo 0 step 10) {
                if (absB > 0xfffccccccccccccL shr i) {
                    value = value shr 10
                    ci.next()
                }
            }
            value *= java.lang.Long.signum(bytes).toLong()
            return String.format("%.1f %cB", value / 1024.0, ci.current())
        }

        /**
         * Same unit scaling as humanReadableByteCountBin but returns only the number divided by
         * 1024.0; below 1024 the absolute value is used, so 512 and -512 both give 0.5.
         */
        fun formattedByte(bytes: Long): Double {
            val absB = if (bytes == Long.MIN_VALUE) Long.MAX_VALUE else Math.abs(bytes)
            val result: Double
            result = if (absB < 1024) {
                absB.toDouble()
            } else {
                var value = absB
                val ci: CharacterIterator = StringCharacterIterator("KMGTPE")
                for (i in 40 downTo 0 step 10) {
                    if (absB > 0xfffccccccccccccL shr i) {
                        value = value shr 10
                        ci.next()
                    }
                }
                value *= java.lang.Long.signum(bytes).toLong()
                value.toDouble()
            }
            return result / 1024.0
        }

        /**
         * The message, a " ****** " separator, then the full stack trace; a null message shows up
         * as the text "null".
         */
        fun getStringFromException(e: Exception): String {
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
            return e.message + " ****** " + sw
        }

        /**
         * Turkish grouping uses dots, so 1234567 becomes "1.234.567"; null becomes "".
         */
        fun formatNumber(value: Int?): String {
            return value?.let {
                val format = NumberFormat.getNumberInstance(locale)
                format.isGroupingUsed = true
                format.format(value)
            } ?: ""
        }

        /**
         * Zero is caught first as "₺ 0"; otherwise up to two decimals in Turkish style, so 1234.5
         * becomes "₺ 1.234,5", and null becomes "".
         */
        fun formatCurrency(value: Double?): String {
            return if (value == 0.0) "₺ 0" else {
                value?.let {
                    val format = NumberFormat.getNumberInstance(locale)
                    format.maximumFractionDigits = 2

                    "₺ ${format.format(value)}"
                } ?: ""
            }
        }

        /**
         * Rounds away from zero to at most two decimals, so 1.231 becomes 1.24; null gives 0.0.
         */
        fun simplifyRatio(value: Double?): Double {
            return value?.let {
                val df = DecimalFormat("#.##")
                // RoundingMode.UP.ordinal is passed as the ICU int rounding constant, which
                // selects rounding away from zero.
                df.roundingMode = RoundingMode.UP.ordinal
                val result = df.format(value)

                // Read back with the same format, so a locale's decimal comma is understood.
                df.parse(result).toDouble()
            } ?: 0.0


        }

        /**
         * Same rounding as simplifyRatio with a "% " prefix, so 12.341 becomes "% 12.35"; null
         * gives "".
         */
        fun formatRatio(value: Double?): String {
            return value?.let {
                val df = DecimalFormat("#.##")
                df.roundingMode = RoundingMode.UP.ordinal
                val result = df.format(value)

                "% $result"
            } ?: ""


        }

        /**
         * Depends on the day count from numberOfDaysBetween: 0 shows the time, 1 shows "Dün",
         * under 8 shows the weekday name, older dates use toDString's default pattern. Null, empty
         * or unparsable input gives "-".
         */
        fun formatDateToDayOrTime(dateString: String?): String {
            dateString?.let {
                if (it.isNotEmpty()) {
                    val today = Calendar.getInstance(locale).time
                    val date = it.toDate()
                    val between = date?.let { numberOfDaysBetween(it, today) } ?: 0

                    return when {
                        between == 0 -> date?.toDString(time) ?: "-"
                        between == 1 -> "Dün"
                        between < 8 -> date?.toDString("EEEE") ?: "-"
                        else -> date?.toDString() ?: "-"
                    }
                }
            }

            return "-"
        }

        /**
         * Splits seconds into hours, minutes and seconds and skips zero parts: 3725 gives "1 Saat
         * 2 Dakika 5 Saniye" and 0 gives "".
         */
        fun formatSecondToFullTime(seconds: Int): String {
            var results = ""
            val hour = seconds / 3600
            val minutes = seconds % 3600 / 60
            val remainingSeconds = seconds % 3600 % 60

            if (hour != 0) results = "$hour Saat"
            if (minutes != 0) results =
                if (results.isEmpty()) "$minutes Dakika" else "$results $minutes Dakika"
            if (remainingSeconds != 0) results =
                if (results.isEmpty()) "$remainingSeconds Saniye" else "$results $remainingSeconds Saniye"

            return results
        }

        /**
         * Same split as formatSecondToFullTime with short units: 3725 gives "1 s 2 dk 5 sn".
         */
        fun formatSecondToShortTime(seconds: Int): String {
            var results = ""
            val hour = seconds / 3600
            val minutes = seconds % 3600 / 60
            val remainingSeconds = seconds % 3600 % 60

            if (hour != 0) results = "$hour s"
            if (minutes != 0) results =
                if (results.isEmpty()) "$minutes dk" else "$results $minutes dk"
            if (remainingSeconds != 0) results =
                if (results.isEmpty()) "$remainingSeconds sn" else "$results $remainingSeconds sn"

            return results
        }

        fun isTextHtml(value: String?): Boolean {
            // Matches a "<", then quoted strings or any characters other than quotes and ">", then
            // ">". find() looks anywhere, so "x <b>y</b>" matches while "a < b" does not.
            val htmlPattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>")
            return if (value != null && value.isNotEmpty())
                htmlPattern.matcher(value).find()
            else false
        }

        /**
         * Deletes every tag the same pattern as isTextHtml matches and keeps the text between;
         * null or empty input gives "", never null.
         */
        fun clearHtml(value: String?): String? {
            return if (value != null && value.isNotEmpty()) {
                val htmlPattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>")
                htmlPattern.matcher(value).replaceAll("")
            } else ""
        }

        /**
         * Picks from 62 letters and digits with Kotlin's default Random; a length of 0 or less
         * gives "".
         */
        fun getRandomString(length: Int = 20): String {
            val charPool : List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9')
            return (1..length)
                .map { i -> charPool.random() }
                .joinToString("")
        }

        /**
         * Each call builds a new client from CityOkHttpClient.builder and a new Picasso, so
         * callers that want one shared cache must keep the returned instance.
         */
        fun getPicasso(context: Context): Picasso {
            val okHttpClient = CityOkHttpClient.builder.build()
            val picasso = Picasso.Builder(context)
                .downloader(OkHttp3Downloader(okHttpClient))
                .build()

            picasso.setLoggingEnabled(false)

            return picasso
        }

        /**
         * Checks the EventType values in order and returns the first match's drawable; an unknown
         * type gets R.drawable.placeholder.
         */
        fun getCategoryImage(type: String): Int {
            return when {
                type == EventType.CATEGORY1.value -> R.drawable.category_soylesi
                type == EventType.CATEGORY2.value -> R.drawable.category_soylesi_dinleti
                type == EventType.CATEGORY3.value -> R.drawable.category_seminer
                type == EventType.CATEGORY4.value -> R.drawable.category_seminer_soylesi
                type == EventType.CATEGORY5.value -> R.drawable.category_golge_oyunu
                type == EventType.CATEGORY6.value -> R.drawable.category_kukla
                type == EventType.CATEGORY7.value -> R.drawable.category_cocuk_tiyatrosu
                type == EventType.CATEGORY8.value -> R.drawable.category_tiyatro
                type == EventType.CATEGORY9.value -> R.drawable.category_sinema
                type == EventType.CATEGORY10.value -> R.drawable.category_film
                type == EventType.CATEGORY11.value -> R.drawable.category_konser
                type == EventType.CATEGORY12.value -> R.drawable.category_masal
                type == EventType.CATEGORY13.value -> R.drawable.category_sergi
                type == EventType.CATEGORY14.value -> R.drawable.category_gezi
                type == EventType.CATEGORY15.value -> R.drawable.category_ozel_etkinlik
                type == EventType.CATEGORY16.value -> R.drawable.category_anma
                type == EventType.CATEGORY17.value -> R.drawable.category_zirve
                type == EventType.CATEGORY18.value -> R.drawable.category_sempozyum
                type == EventType.CATEGORY19.value -> R.drawable.category_panel
                else -> R.drawable.placeholder
            }
        }

        /**
         * Copies by writing this to JSON and reading it back as T, so only what Gson serializes
         * survives and T must match the object's shape.
         */
        inline fun <reified T> Any.deepCopy():T {
            val gsonString = Gson().toJson(this)
            return Gson().fromJson(gsonString, T::class.java)
        }

        fun <T> fromJson(json: String, type: Class<T>): T {

            return Gson().fromJson(json, type)
        }

        fun <T> toJson(item: Any?): String {
            return Gson().toJson(item)
        }

        /**
         * Parses to a JsonElement first; asJsonArray throws if the top level is not an array. Each
         * element is then converted with the given Class, which keeps the element type that a
         * generic list type would lose.
         */
        fun <T> fromJsonToList(json: String, type: Class<T>): List<T> {
            val gson = Gson()

            val jsonArray = gson.fromJson(json, JsonElement::class.java).asJsonArray

            return jsonArray.map { gson.fromJson(it, type) }
        }

        /**
         * Returns true only on SUCCESS. For a user-resolvable error it shows Google's error dialog
         * with request code 2404 before returning false; other errors return false with no dialog.
         */
        fun isGooglePlayServicesAvailable(activity: Activity?): Boolean {
            val PLAY_SERVICES_RESOLUTION_REQUEST = 2404
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val status = googleApiAvailability.isGooglePlayServicesAvailable(activity!!)
            if (status != ConnectionResult.SUCCESS) {
                if (googleApiAvailability.isUserResolvableError(status)) {
                    val dialog = googleApiAvailability.getErrorDialog(
                        activity, status,
                        PLAY_SERVICES_RESOLUTION_REQUEST
                    )
                    dialog!!.show()
                }
                return false
            }
            return true
        }
    }
}
