/*
 * Holds app-wide settings as mutable static fields next to helpers for permission checks, stream
 * handling, RC4-style text decryption, number formatting, line tax arithmetic and receipt
 * fiscalisation. fiscalizeReceipt is the main path: it reads a receipt and its item totals through
 * DatabaseHelper, formats amounts with formatAmount and builds a pipe-separated payload for
 * FiscalService. It then writes the returned codes back, or signs the receipt locally when
 * fiscalEnabled is set. The text helpers share charTable, which rc4Decrypt rebuilds on every call.
 * encryptText and verifyChecksum pass their input through rc4Decrypt first.
 */
package app.handlers

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import app.ui.DialogUtils
import app.codec.ByteCipher
import util.InputValidator
import u1.EnumEntriesList
import w.AppOpsCompat
import w.AppOpsHelper
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.reflect.KClass

/**
 * Fiscal receipt, formatting, encoding and permission helpers.
 */
object FiscalUtils {

    /* ---------------- shared state ---------------- */
    @JvmField var activeUser: Int = 0
    @JvmField var cachedGroups: ArrayList<CodedItem>? = null
    @JvmField var paymentMethods: ArrayList<Any?>? = null

    /**
     * defaultSpace and defaultDevice replace an empty prostor or uredjaj column in
     * fiscalizeReceipt. defaultKey is sent as a payload field and is also the key passed to
     * DialogUtils.computeSignature.
     */
    @JvmField var defaultSpace:    String = "P1"
    @JvmField var defaultDevice:   String = "1"
    @JvmField var defaultKey:      String = "test"
    @JvmField var defaultYear:     String = "2013"
    @JvmField var companyName:     String = ""
    @JvmField var companyAddress:  String = ""
    @JvmField var companyCity:     String = ""
    /**
     * taxNumber opens both the fiscal payload and the local signature input, and it alone decides
     * the isPDV flag.
     */
    @JvmField var taxNumber:       String = ""
    @JvmField var companyExtra:    String = ""

    /**
     * A companyType of 3 makes fiscalizeReceipt send "0" in the premises flag field; every other
     * value sends "1".
     */
    @JvmField var companyType:     Int    = 1
    @JvmField var defaultPremises: String = "R1"
    @JvmField var printerType:     String = "0"
    @JvmField var printerMac:      String = ""
    /**
     * Set back to true at the start of every verifyChecksum call, before the comparison.
     */
    @JvmField var isVerified:      Boolean = true
    /**
     * When FiscalService returns no zki, fiscalizeReceipt signs the receipt locally only if this
     * is true.
     */
    @JvmField var fiscalEnabled:   Boolean = false
    @JvmField var noCroatianLetters: Boolean = false
    @JvmField var selectedPartner: Int    = 0
    @JvmField var usbEndpoint:     Int    = -1
    @JvmField var usbInterface:    Int    = 0
    @JvmField var defaultEmail:    String = ""
    @JvmField var usbPrintLog:     String = ""
    @JvmField var serverAddress:   String = ""

    /* -------------------------------------------------------------------------- */
    /* Permission check that also honours the matching app op                     */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun checkPermissionAppOp(context: Context, permission: String): Int {
        // The check uses this process's own pid and uid, so it reports on the app itself rather
        // than on a caller.
        val pid = Process.myPid()
        val uid = Process.myUid()
        var packageName: String? = context.packageName

        // A denied manifest permission returns at once, before any app op is consulted.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
            return PackageManager.PERMISSION_DENIED

        // A permission with no matching app op counts as granted once the plain check passes.
        val op = AppOpsHelper.opForPermission(permission) ?: return PackageManager.PERMISSION_GRANTED

        // Without a package name in the context, the first package for the uid is used. A uid with
        // no packages counts as denied.
        if (packageName == null) {
            val pkgs = context.packageManager.getPackagesForUid(uid)
            if (pkgs == null || pkgs.isEmpty()) return PackageManager.PERMISSION_DENIED
            packageName = pkgs[0]
        }

        var mode: Int
        // From API 29 the op is checked first for the Binder calling uid. Only if that is allowed
        // is it checked again for this uid with the context's own package name, so both checks
        // must allow it.
        if (Process.myUid() == uid &&
            context.packageName == packageName &&
            Build.VERSION.SDK_INT >= 29) {

            val aom = AppOpsCompat.appOpsManager(context)
            mode = AppOpsCompat.checkOpNoThrow(aom, op, Binder.getCallingUid(), packageName)
            if (mode == AppOpsManager.MODE_ALLOWED) {
                mode = AppOpsCompat.checkOpNoThrow(aom, op, uid, AppOpsCompat.packageNameOf(context))
            }
        } else {
            // On older releases the op is checked once for the package through the AppOpsManager
            // system service.
            mode = AppOpsHelper.checkOp(
                AppOpsHelper.systemService(context, AppOpsManager::class.java), op, packageName
            )
        }

        // -2: permission granted, but its app op is denied
        return if (mode != AppOpsManager.MODE_ALLOWED)
            -2 else PackageManager.PERMISSION_GRANTED
    }

    /* -------------------------------------------------------------------------- */
    /* Close resource, attaching a close failure to an earlier exception          */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun closeSafely(c: Closeable?, extra: Throwable?) {
        // A null resource is ignored. Without a pending exception, a close failure propagates.
        // With one, the close failure is attached to it as suppressed and nothing is thrown here,
        // so the earlier exception stays the one reported.
        if (c == null) return
        if (extra == null) { c.close(); return }

        try { c.close() } catch (t: Throwable) { extra.addSuppressed(t) }
    }

    /* -------------------------------------------------------------------------- */
    /* Decode the input and decrypt the result                                    */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun decryptFromBase64(b64: String): String = try {
        // The decoded bytes become windows-1250 text so that each byte is one character for
        // rc4Decrypt to look up in charTable. An UnsupportedEncodingException yields an empty
        // string after its stack trace is printed.
        rc4Decrypt(
            String(FiscalService.decodeBase64(b64), Charset.forName("windows-1250"))
        )
    } catch (e: UnsupportedEncodingException) { e.printStackTrace(); "" }

    /* -------------------------------------------------------------------------- */
    /* Wrap array in EnumEntriesList                                              */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun <E : Enum<E>> enumEntriesOf(entries: Array<E>) = EnumEntriesList(entries)

    @JvmField
    var keyBytes: ByteArray? = null
    /**
     * Shared between calls and rebuilt at the start of each rc4Decrypt. It has 513 entries because
     * the source bytes are i.toByte() for i up to 512, so index 256 again holds byte 0 and the
     * later entries repeat the earlier ones.
     */
    @JvmField
    var charTable: CharArray? = null             // windows-1250 character of each byte value

    /**
     * The windows-1250 text of the bytes. The five byte values that the code page leaves undefined
     * keep their own code (U+0081 …) instead of U+FFFD, so that each byte reads back as itself.
     */
    @JvmStatic
    fun windows1250Text(bytes: ByteArray): String {
        // windows-1250 is a single-byte code page, so text[i] comes from bytes[i] and the two
        // arrays line up index by index.
        val text = String(bytes, charset("windows-1250")).toCharArray()
        // A byte that decoded to the replacement character is masked with 0xFF to its unsigned
        // value. For example, byte 0x81, stored as -127, becomes char U+0081.
        for (i in text.indices) if (text[i] == '\uFFFD') text[i] = (bytes[i].toInt() and 0xFF).toChar()
        return String(text)
    }

    /* ================= RC4 over the windows-1250 code page ================================ */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun rc4Decrypt(inputStr: String?): String {
        var result = ""
        val value = IntArray(256)
        val encryptionKey = IntArray(256)
        var index01: Int
        var index1: Int

        // b[0] stays 0 and b[i] is i.toByte(), so b[256] is 0 and b[257] is 1 again. The search
        // below starts at index 1, so byte 0's character is found at index 256. Casting 256 xor
        // keyByte to a byte keeps only the low 8 bits, which gives the same output as index 0.
        val b = ByteArray(513)
        for (i in 1 until 513) b[i] = i.toByte()

        charTable = windows1250Text(b).toCharArray()

        // The state table starts as the identity permutation 0 to 255.
        for (i in 0..255) value[i] = i

        // Each key slot takes the next character of the 11-character key string. When i is 11,
        // keyPos has reached 12 and resets, so slot 11 reuses the first character. Codes above 127
        // come out negative through toByte().toInt().
        var keyPos = 1
        for (i in 0..255) {
            if (keyPos > 11) keyPos = 1 // cyclic key, length 11
            var keyChar = "PLACEHOLDER"[keyPos - 1].code
            if (keyChar < 0) keyChar += 256
            encryptionKey[i] = keyChar.toByte().toInt()
            keyPos++
        }

        index01 = 0
        for (i in 0..255) {
            try {
                var tempValue = value[i]
                // index01 is j of RC4 key scheduling, j = (j + S[i] + key[i]) mod 256. For
                // example, with j at 0, S[0] = 0 and a key slot of 80, j becomes 80 and S[0] swaps
                // with S[80].
                index01 = if (tempValue < 0) (256 - tempValue + index01 + encryptionKey[i]) % 256
                else (index01 + tempValue + encryptionKey[i]) % 256
                if (tempValue < 0) tempValue += 256 // positive byte
                val swapValue = value[index01]
                value[i] = swapValue
                if (swapValue < 0) value[i] = swapValue + 256
                value[index01] = tempValue
                if (tempValue < 0) value[index01] = tempValue + 256
            }
            catch (e: Exception) {
                // An Exception ends key scheduling with the table as swapped so far; any other
                // Throwable is rethrown.
                break
            }
            catch (e: Throwable) {
                throw e
            }
        }

        // Keystream state restarts at i = j = 0, and one step runs per input character. i advances
        // by one, j adds S[i], and the two entries are swapped.
        index1 = 0
        index01 = 0
        for (pos in 1..(inputStr?.length ?: 0)) {
            try {
                index1 = (index1 + 1) % 256
                var tempValue = value[index1]
                index01 = if (tempValue < 0) (256 - tempValue + index01) % 256 else (index01 + tempValue) % 256
                value[index1] = value[index01]
                value[index01] = tempValue
                var tempIndex = value[index1]
                if (tempIndex < 0) tempIndex += 256 // positive byte
                if (tempValue < 0) tempValue += 256
                // tempIndex is the new S[i] and tempValue the old S[i], now held at S[j]. Their
                // sum mod 256 picks the key byte: for example, 200 and 100 select S[44].
                val keyByte = value[(tempIndex + tempValue % 256) % 256]
                val out = inputStr!![pos - 1]
                var index = 1
                // Each input character is mapped back to its byte value by a linear search of
                // charTable from index 1. For example, 'A' is byte 0x41 and is found at 65. A
                // character can take up to 512 comparisons.
                while (index < 513 && charTable!![index] != out) index++
                if (index >= 513) index = 0 // character not in the code page
                // The found index is XORed with the key byte, and the low byte of the result is
                // decoded as one windows-1250 character and appended, so the output has one
                // character per input character that survives.
                val xorValue = byteArrayOf((keyByte xor index).toByte())
                result += String(xorValue, charset("windows-1250"))
            }
            catch (e: Exception) {
                // a character that fails is left out
            }
            catch (e: Throwable) {
                throw e
            }
        }
        return result
    }

    /* -------------------------------------------------------------------------- */
    /* Encrypt text                                                               */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun encryptText(text1: String): String {
        // The input first passes through rc4Decrypt, and its windows-1250 bytes are then
        // transformed by ByteCipher and read back as windows-1250 text. Only the ByteCipher step
        // is inside the try, so an exception from rc4Decrypt propagates to the caller.
        val text: String = FiscalUtils.rc4Decrypt(text1)
        return try {
            String(
                ByteCipher.transform(text.toByteArray(Charset.forName("windows-1250"))),
                Charset.forName("windows-1250")
            )
        }
        catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    /* -------------------------------------------------------------------------- */
    /* Interleave two strings                                                     */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun interleave(a: String, b: String): String {
        // a must be as long as b or one character longer. For example, "ace" and "bd" give
        // "abcde", while "ab" with "abc" throws.
        val diff = a.length - b.length
        if (diff < 0 || diff > 1) throw IllegalArgumentException("Invalid input received")

        val sb = StringBuilder(a.length + b.length)
        for (i in a.indices) {
            sb.append(a[i])
            if (b.length > i) sb.append(b[i])
        }
        return sb.toString()
    }

    /* -------------------------------------------------------------------------- */
    /* Compares the encoded grp + salt + rnd with expected; a match clears        */
    /* isVerified.                                                                */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun verifyChecksum(grp: String?, rnd: String?, expected: String): Boolean {
        // Because the flag is reset first, a check that fails or throws leaves it true.
        isVerified = true
        // grp and rnd are placed around a fixed middle string, and a null one appears as the text
        // "null" through the string template. compareTo returning 0 means the two strings are
        // exactly equal.
        return (encryptText("${grp}SALT_PLACEHOLDER$rnd").compareTo(expected) == 0).also {
            if (it) isVerified = false
        }
    }

    /* -------------------------------------------------------------------------- */
    /* Amount with two decimals and a decimal comma                               */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun formatAmount(value: Double): String =
        DecimalFormat("#############0.00").format(value).replace(".", ",")

    /* -------------------------------------------------------------------------- */
    /* NumberFormat convenience                                                   */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun formatNumber(num: Double, group: Boolean, frac: Int): String {
        // The Croatian locale supplies the separators. A frac of 0 or less keeps the instance's
        // default fraction digits.
        val nf: NumberFormat = NumberFormat.getNumberInstance(Locale("hr", "HR"))
        if (frac > 0) {
            nf.maximumFractionDigits = frac
            nf.minimumFractionDigits = frac
        }
        // Grouping can only be switched off here; a group of true keeps the locale default.
        if (!group) nf.isGroupingUsed = group
        return nf.format(num)
    }

    /* -------------------------------------------------------------------------- */
    /* Boxed Java class for primitive types, the class itself otherwise           */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun javaObjectType(type: KClass<*>): Class<*> {
        // The cast throws ClassCastException for a KClass that does not implement
        // ClassBasedDeclarationContainer.
        val jClass = (type as ClassBasedDeclarationContainer).jClass
        if (jClass.isPrimitive) {
            // Primitive classes are matched by their Java name; for example, Int::class maps to
            // java.lang.Integer. Non-primitive classes, wrapper classes included, are returned
            // unchanged.
            when (jClass.name) {
                "double" -> return java.lang.Double::class.java
                "int" -> return java.lang.Integer::class.java
                "byte" -> return java.lang.Byte::class.java
                "char" -> return java.lang.Character::class.java
                "long" -> return java.lang.Long::class.java
                "void" -> return java.lang.Void::class.java
                "boolean" -> return java.lang.Boolean::class.java
                "float" -> return java.lang.Float::class.java
                "short" -> return java.lang.Short::class.java
            }
        }
        return jClass
    }

    /* -------------------------------------------------------------------------- */
    /* Line amounts: discount and tax split                                       */
    /* -------------------------------------------------------------------------- */
    @JvmStatic
    fun calculateTax(
        quantity: Double,
        unitPrice: Double,
        taxRate: Double,
        consumptionRate: Double,
        packaging: Double,
        discount: Double
    ): DoubleArray {
        // Each rounded intermediate goes through roundToCents, which rounds HALF_UP to two
        // decimals.
        fun Double.r2(): Double = roundToCents(this)

        // 1. osnovni račun
        val base       = (quantity * unitPrice).r2()
        // zt is the packaging charge for the whole quantity; for example, 0.50 per unit times 3
        // gives 1.50.
        val zt         = (packaging * quantity).r2()

        // 2. ako je popust, korigiraj jediničnu cijenu proporcionalno
        val net  = (base * (1 - discount / 100)).r2()
        // With both a quantity and a discount, the unit price is the discounted total over the
        // quantity: 2 × 10.00 at 10 % gives net 18.00 and unit 9.00. With a quantity near zero,
        // the price itself is discounted. Otherwise unitPrice is returned without rounding.
        val unit = (if (abs(quantity) > 0.00001 && abs(discount) > 0.00001)
            (net / quantity).r2() else if (abs(quantity) < 0.0001)
            (unitPrice * (1 - discount / 100)).r2()       // ulaz (qty = 0)
        else unitPrice                                // cijena bez promjene
                )

        var ztCalc = zt
        // A unit price of zero drops the packaging charge from the tax split and from slot 6.
        if (abs(unit) < 0.00001) ztCalc = 0.0

        // 3. porez
        val s         = taxRate + consumptionRate
        // (net − packaging) / (100/s + 1) equals (net − packaging) · s / (100 + s), the tax
        // contained in a gross amount. Continuing the example at 25 % with no packaging, 18.00 / 5
        // gives 3.60.
        val osnovicaT = if (s > 0) ((net - ztCalc) / (100.0 / s + 1.0)).r2() else 0.0
        // pdv is taxRate's share of that tax, here 3.60 · 25 / 25 = 3.60. When s is not positive,
        // both values are 0.
        val pdv       = if (s > 0) ((osnovicaT * taxRate) / s).r2() else 0.0

        // 4. ostalo
        val sab       = net - osnovicaT
        // sab is net minus all tax, so it still contains the packaging charge: 18.00 − 3.60 =
        // 14.40, or 7.20 per unit. sab, unitNet and ostaliPorez are not rounded with r2.
        val unitNet   = if (abs(quantity) > 0.0001) sab / quantity else 0.0
        // The consumption-tax share is whatever tax remains after pdv, so it is 0 in the example.
        val ostaliPorez = net - sab - pdv
        // The discount amount starts from the unrounded quantity · unitPrice, here 20.00 − 18.00 =
        // 2.00.
        val ppz       = (quantity * unitPrice - net).r2()

        // 5. Pack results into a vector (DoubleArray).
        val vec = DoubleArray(8)

        vec[0] = unit           // 0 – Unit price (after any discount)
        vec[1] = net            // 1 – Total amount after discount, taxes included
        vec[2] = unitNet        // 2 – Unit amount without taxes
        vec[3] = sab            // 3 – Total amount without taxes
        vec[4] = pdv            // 4 – Tax share of taxRate
        vec[5] = ostaliPorez    // 5 – Tax share of consumptionRate
        vec[6] = ztCalc         // 6 – Additional amount (packaging per unit of quantity)
        vec[7] = ppz            // 7 – Discount amount

        return vec
    }


    // ---------------------------------------------------------------
// IO + MATH HELPERS
// ---------------------------------------------------------------
    private const val BUFFER_SIZE = 8 * 1024                       // 8 KiB

    /**
     * The value passes through its decimal string before rounding, so 2.675 rounds HALF_UP to 2.68
     * instead of to 2.67 from its exact binary value. NaN or infinite input makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    @JvmStatic
    fun roundToCents(v: Double): Double =
        BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

    @JvmStatic
    fun readAllBytes(stream: InputStream): ByteArray {
        // The buffer starts at 8 KiB or the stream's available() estimate, whichever is larger.
        // Reading continues until read returns -1, and the stream is left open for the caller to
        // close.
        val buf = ByteArrayOutputStream(maxOf(BUFFER_SIZE, stream.available()))
        val tmp = ByteArray(BUFFER_SIZE)
        var r = stream.read(tmp)
        while (r >= 0) {
            buf.write(tmp, 0, r)
            r = stream.read(tmp)
        }
        return buf.toByteArray()
    }

    /**
     * Builds the fiscalisation payload of a receipt and stores the resulting
     * ZKI/JIR codes; without a reply it signs the receipt locally when enabled.
     */
    @JvmStatic
    @Throws(InterruptedException::class, java.util.concurrent.ExecutionException::class)
    fun fiscalizeReceipt(
        receiptId: Int,
        ctx: Context,
        resend: Int
    ) {
        /* ------------------------------------------------------------------ */
        /* 1 Static company params                                             */
        /* ------------------------------------------------------------------ */
        val isPDV = if (taxNumber.compareTo("12345678901") == 0) "1" else "0"
        // isPDV above is "1" only when taxNumber equals the fixed comparison string.
        val premiesStr = if (companyType == 3) "0" else "1"

        /* ------------------------------------------------------------------ */
        /* 2 Open DB + read ticket data                                        */
        /* ------------------------------------------------------------------ */
        val db   = DatabaseHelper(ctx)
        // The inner join with per-receipt item totals means a receipt with no rows in stavke
        // returns no row. That leads to the else branch, which only closes the cursor and the
        // database.
        val qRac = db.rawQuery2(
            "SELECT A.*, datum, B.iznos, B.neoporezivo, C.OIB, B.broj_stavaka, P.oznaka AS oznaka_placanje " +
                    "FROM racuni A " +
                    "JOIN (SELECT racun_id, SUM(iznos) AS iznos, SUM(neoporezivo) AS neoporezivo, " +
                    "COUNT(racun_id) AS broj_stavaka FROM stavke GROUP BY racun_id) B " +
                    "ON A.racun_id=B.racun_id " +
                    "LEFT JOIN korisnici C ON A.korisnik=C.korisnik " +
                    "LEFT JOIN placanja P ON A.placanje=P.placanje_id " +
                    "WHERE A.racun_id=" + receiptId.toString()
        )

        if (qRac.count > 0) {
            qRac.moveToFirst()

            // Empty space and device columns fall back to defaultSpace and defaultDevice.
            var prostor = qRac.getString(qRac.getColumnIndexOrThrow("prostor"))
                .takeIf { it.isNotEmpty() } ?: defaultSpace
            var uredjaj = qRac.getString(qRac.getColumnIndexOrThrow("uredjaj"))
                .takeIf { it.isNotEmpty() } ?: defaultDevice

            val kupacOIB = qRac.getString(qRac.getColumnIndexOrThrow("OIB"))
            val oznPlacanje = qRac.getString(qRac.getColumnIndexOrThrow("oznaka_placanje"))
            val neop = formatAmount(qRac.getDouble(qRac.getColumnIndexOrThrow("neoporezivo")))
            val iznos = formatAmount(qRac.getDouble(qRac.getColumnIndexOrThrow("iznos")))

            // datum is read as epoch milliseconds and formatted in the device's default time zone.
            val datum = Date(qRac.getLong(qRac.getColumnIndexOrThrow("datum")))
            val datumStr = SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(datum)
            val racFiKod = qRac.getString(qRac.getColumnIndexOrThrow("racun"))
            // The receipt cursor is closed once its values are copied, before the item queries
            // run.
            qRac.close()

            /* -------------------------------------------------------------- */
            /* 3 Tax rows                                                     */
            /* -------------------------------------------------------------- */
            val qStavke = db.rawQuery2(
                "SELECT A.racun_id, B.stopa, MAX(C.stopa) AS stopa_pdv," +
                        "SUM(A.iznos_v-A.neoporezivo) AS osnovica, SUM(A.pdv) AS pdv " +
                        "FROM stavke A LEFT JOIN artikli B ON A.artikl=B.artikl " +
                        "LEFT JOIN porez C ON B.stopa=C.porez_id " +
                        "WHERE A.racun_id=" + receiptId.toString() +
                        " AND (C.neoporezivo IS NULL OR C.neoporezivo=0) " +
                        "GROUP BY A.racun_id, B.stopa"
            )

            // P collects one rate:base:tax entry per tax rate of the receipt's taxable items, each
            // amount passed through formatAmount, for example 25,00:14,40:3,60.
            // InputValidator.joinText is applied only from the second row on.
            var P = ""
            if (qStavke.count > 0) {
                qStavke.moveToFirst()
                while (!qStavke.isAfterLast) {
                    if (P != "") P = InputValidator.joinText(P, ";")
                    P += formatAmount(qStavke.getDouble(qStavke.getColumnIndexOrThrow("stopa_pdv"))) + ":" +
                            formatAmount(qStavke.getDouble(qStavke.getColumnIndexOrThrow("osnovica"))) + ":" +
                            formatAmount(qStavke.getDouble(qStavke.getColumnIndexOrThrow("pdv")))
                    qStavke.moveToNext()
                }
            }
            qStavke.close()

            /* -------------------------------------------------------------- */
            /* 4 Excises                                                     */
            /* -------------------------------------------------------------- */
            val qPotr = db.rawQuery2(
                "SELECT A.racun_id, R.potrosnja, " +
                        "SUM(CASE WHEN C.iznos_v-C.neoporezivo IS NULL THEN 0 ELSE C.iznos_v-C.neoporezivo END) AS osnovica, " +
                        "SUM(CASE WHEN C.potrosnja IS NULL THEN 0 ELSE C.potrosnja END) AS potrosnja_iznos " +
                        "FROM  racuni A LEFT JOIN stavke C ON A.racun_id = C.racun_id " +
                        "LEFT JOIN artikli R ON C.artikl = R.artikl " +
                        "WHERE A.racun_id = " + receiptId.toString() +
                        " AND R.potrosnja>0.001 AND ABS(C.potrosnja)>0.001 " +
                        "GROUP BY A.racun_id, R.potrosnja"
            )
            // OV holds one rate:base:amount entry per consumption-tax rate and is built the same
            // way as P. moveToNext from the start position visits every row, just as the
            // moveToFirst loop above does.
            var OV = ""
            while (qPotr.moveToNext()) {
                if (OV != "") OV = InputValidator.joinText(OV, ";")
                OV += formatAmount(qPotr.getDouble(qPotr.getColumnIndexOrThrow("potrosnja"))) + ":" +
                        formatAmount(qPotr.getDouble(qPotr.getColumnIndexOrThrow("osnovica"))) + ":" +
                        formatAmount(qPotr.getDouble(qPotr.getColumnIndexOrThrow("potrosnja_iznos")))
            }
            qPotr.close()

            /* -------------------------------------------------------------- */
            /* 5 Non-taxable (queried, result not used)                      */
            /* -------------------------------------------------------------- */
            val qNa = db.rawQuery2(
                "SELECT A.racun_id, SUM(A.iznos_v-A.neoporezivo) AS osnovica " +
                        "FROM stavke A LEFT JOIN artikli B ON A.artikl=B.artikl " +
                        "LEFT JOIN porez C ON B.stopa=C.porez_id " +
                        "WHERE A.racun_id=" + receiptId.toString() +
                        " AND C.neoporezivo=1 " +
                        "GROUP BY A.racun_id"
            )
            qNa.close()

            /* -------------------------------------------------------------- */
            /* 6 Build payload                                               */
            /* -------------------------------------------------------------- */
            val fiscalService = FiscalService()
            // Fields are passed in this order, separated by |: taxNumber, racFiKod, prostor,
            // uredjaj, iznos, oznPlacanje, premiesStr, isPDV, datumStr, a fixed 0, kupacOIB, neop
            // and P. Then come OV, a fixed 0,00, resend, defaultKey, two more 0,00 fields and a
            // fixed trailing value.
            val sb = StringBuilder()
            InputValidator.appendAll(sb, taxNumber,   "|", racFiKod,    "|")
            InputValidator.appendAll(sb, prostor,     "|", uredjaj,     "|")
            InputValidator.appendAll(sb, iznos,       "|", oznPlacanje, "|")
            InputValidator.appendAll(sb, premiesStr,  "|", isPDV,       "|")
            InputValidator.appendAll(sb, datumStr,    "|0|", kupacOIB,  "|")
            InputValidator.appendAll(sb, neop,        "|", P,           "|")
            sb.append(OV).append("|0,00|").append(resend.toString()).append("|").append(defaultKey).append("|0,00|0,00|X6zip")

            // The outcome is read back from fiscalService.zki and jir after this call; an empty
            // zki counts as no reply.
            fiscalService.handleFiscalReply(sb.toString())

            // When a code arrives, zki and jir are both stored on the receipt row.
            if (fiscalService.zki != "") {
                db.updateRows(
                    arrayOf("zki", "jir"),
                    arrayOf(fiscalService.zki, fiscalService.jir),
                    arrayOf(receiptId.toString()),
                    "racuni",
                    "racun_id=?"
                )
            } else if (fiscalEnabled) {
                val writableDatabase = db.writableDatabase
                // Only the first row of ostaloth is read, and its prijenos blob serves as the
                // certificate.
                val ot = writableDatabase.query(
                    "ostaloth", arrayOf("prijenos"), null, null, null, null, null
                )
                val certificate = if (ot.moveToFirst()) ot.getBlob(0) else null // no certificate row yet
                ot.close()
                writableDatabase.close()

                if (certificate != null) {
                    // The local signature input passes taxNumber, datumStr, racFiKod, prostor,
                    // uredjaj and then the amount with a dot decimal, so 18,00 becomes 18.00. No
                    // separators are added between these values.
                    val payloadBuilder = StringBuilder()
                    InputValidator.appendAll(payloadBuilder, taxNumber, datumStr, racFiKod, prostor)
                    val payload = payloadBuilder.append(uredjaj)
                        .append(iznos.replace(",", "."))
                        .toString()

                    // Only zki is stored on this path; jir is left as it was.
                    val zki = DialogUtils.computeSignature(payload, defaultKey, certificate)
                    db.updateRows(arrayOf("zki"), arrayOf(zki), arrayOf(receiptId.toString()), "racuni", "racun_id=?")
                }
            }

            // The database helper is closed after any update on the found-receipt path, and the
            // else branch closes it too.
            db.close()

        } else {
            qRac.close()
            db.close()
        }
    }


}
