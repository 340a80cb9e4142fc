/*
 * Bundles twenty-nine parameterless actions into one function object: the constructor stores a
 * receiver p and a branch number o, and each invoke runs the branch chosen by o after casting p to
 * the type that branch expects. Branches read shared preferences and flags, fire callbacks, build
 * descriptors and request objects, and dispatch notifications to subscriber sets. The largest
 * branch, 24, scans a class loader's resources and opens each jar's zip central directory to build
 * file-system views. The instance holds only p and o, both fixed at construction, so it can be
 * invoked repeatedly.
 */
package androidx.lifecycle

import android.app.Application
import android.content.Context

import androidx.compose.ui.window.PopupLayout

import c9.h1_2

import com.stripe.android.view.CardNumberEditText

import ea.I0_2
import ea.J0

import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections

/**
 * o must lie in 0..28 to reach a named branch; any other value treats p as an array. A p of the
 * wrong type for its branch fails with ClassCastException at the cast.
 */
class m0_2(
    @JvmField val p: Any?,
    @JvmField val o: Int,
) : kotlin.jvm.internal.Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? =
        when (o) {
            0 -> run {
                // Passes the owner and a fresh k0_2 to A6.i_2 and asks for an o0_2 under a fixed
                // key string, so every call uses the same key.
                val owner = p as y0_2
                A6.i_2(owner, k0_2()).C(o0_2::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM")
            }
            1 -> run {
                // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to the app,
                // and the same name gives the same file on each call.
                val source = p as c8.o_2
                (source.p as Context).getSharedPreferences("InMemoryCardAccountRangeSource.Store.2", 0)
            }
            2 -> run {
                val repository = p as c9.g_2
                // Same private mode as branch 1, but under a separate file name, so the two
                // branches never share entries.
                repository.a.getSharedPreferences("DefaultPrefsRepository", 0)
            }
            3 -> run {
                val adapter = p as i9.e_2
                adapter.a().e()
            }
            4 -> run {
                // Runs source for its effects only; its return value is dropped and the branch
                // yields Unit.
                val source = p as Sa.g_2
                source.invoke()
                Unit
            }
            5 -> run {
                val participant = p as c9.b0_2
                val cardBrandInfo = participant.b.v
                // A null anywhere in the chain counts as zero brands; e.g. one brand gives false,
                // and two give true only when participant.c also holds.
                val hasMultipleBrands = (cardBrandInfo?.y?.o?.size ?: 0) > 1
                participant.c && hasMultipleBrands
            }
            6 -> run {
                val coordinator = p as d9.a0_2
                val byteArray = d9.q_2.o
                // The ?. call skips the callback when it is null; otherwise it receives the shared
                // d9.q_2.o value.
                coordinator.b.b?.invoke(byteArray)
                Unit
            }
            7 -> run {
                // The cast to Boolean? lets a null value pass through as null instead of failing.
                val authenticator = p as c8.o_2
                (authenticator.q as X.W_2).value as Boolean?
            }
            8 -> run {
                val owner = p as W1.y_2
                val application: Application = owner.getApplication()
                // The factory is built from the owner's Application with argument 2, and the
                // result of B is cast to A0_2, so any other type there throws.
                val factory = G8.f_2(application, 2)
                A6.i_2(owner, factory).B(ea.A0_2::class.java) as ea.A0_2
            }
            9 -> run {
                val editText = p as CardNumberEditText
                editText.a0
            }
            10 -> run {
                val editText = p as J0
                editText.g = true
                Unit
            }
            11 -> run {
                val stripeConfig = p as I0_2
                val builder = ya.d_2()
                // The Referer header is added only when B_3 is non-null; otherwise the builder is
                // used without it.
                stripeConfig.a.B_3?.let { builder.put("Referer", it) }
                val uri = builder.c()
                val resolver = f6.C_2()
                Z7.N_2.e
                // resolver.f is called with null, and its result goes with the built uri to
                // xa.z_2.X, whose return value is this branch's result.
                xa.z_2.X(resolver.f(null), uri)
            }
            12 -> run {
                val builder = p as eb.e_2
                // The descriptor is named kotlinx.serialization.Polymorphic, gets an empty array
                // of gb.g_2 and uses eb.d_2 bound to the builder; gb.b_2 then pairs it with
                // builder.a.
                val descriptor =
                    xa.z_2.u(
                        "kotlinx.serialization.Polymorphic",
                        gb.c_2.p,
                        emptyArray<gb.g_2>(),
                        eb.d_2(builder, 0),
                    )
                gb.b_2(descriptor, builder.a)
            }
            13 -> run {
                val popup = p as PopupLayout
                // PopupLayout.h may return null; the && chain tests that first so N() is never
                // called on null, and the result is true only when N() holds and the popup has a
                // content size.
                val stateRegistry = PopupLayout.h(popup)
                (stateRegistry != null && stateRegistry.N()) && popup.getPopupContentSize_bOM6tXw() != null
            }
            14 -> run {
                val activity = p as g2.p_2
                g2.D_2()
            }
            15 -> run {
                val composer = p as gb.h_2
                // Passes the composer together with its own field k to ib.O_2.e.
                ib.O_2.e(composer, composer.k)
            }
            16 -> run {
                val source = p as h0.a_2
                val tag = source.o
                // A null r stops here with IllegalArgumentException, before the tag is touched;
                // otherwise the tag's p is treated as a two-argument function and called with
                // source and the entry.
                val entry = source.r ?: throw IllegalArgumentException("Value should be initialized")
                ((tag as c8.o_2).p as Function2<Any?, Any?, Any?>).invoke(source, entry)
            }
            17 -> run {
                val channel = p as g2.C_2
                channel.p()
                Unit
            }
            18 -> run {
                // The do-while runs at least one pass and repeats as long as i0.v_2.a returns true
                // for this list.
                do {
                    val subscriberList = p as i0.v_2
                    synchronized(subscriberList.f) {
                        // c marks a dispatch in progress; since synchronized is reentrant, a
                        // nested call on the same thread gets the lock but sees c set and skips,
                        // so dispatch never recurses.
                        if (!subscriberList.c) {
                            subscriberList.c = true
                            // The finally block clears c even when a callback throws, so later
                            // dispatches are not blocked.
                            try {
                                val subscribers = subscriberList.f
                                // q is the count of subscribers and o their backing array; only
                                // indexes 0 until q are visited.
                                val size = subscribers.q
                                if (size > 0) {
                                    val list = subscribers.o
                                    var index = 0
                                    while (true) {
                                        val subscriber = list[index] as i0.u_2
                                        val array = subscriber.g
                                        val keys = array.b
                                        // meta holds one 64-bit word per group of eight slots and
                                        // keys holds the slot values, so slot s of group g is
                                        // keys[g*8 + s].
                                        val meta = array.a
                                        // Visit every occupied slot of the set, then clear it
                                        val lastGroup = meta.size - 2
                                        // With fewer than two meta words lastGroup is negative and
                                        // no slot is visited, but array.b() still runs.
                                        if (lastGroup >= 0) {
                                            var group = 0
                                            while (true) {
                                                var word = meta[group]
                                                // Only words whose masked value differs from the
                                                // mask are scanned byte by byte; all other groups
                                                // are skipped whole.
                                                if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                                    // For each group before the last the shift yields 0,
                                                    // so eight bytes are read; for the last group the
                                                    // difference is 0, inv() is -1 and ushr 31 gives 1,
                                                    // so seven are read. E.g. meta.size 3 gives
                                                    // lastGroup 1: group 0 reads 8 slots, group 1 reads
                                                    // 7.
                                                    val countInWord = 8 - ((group - lastGroup).inv() ushr 31)
                                                    for (bitOffset in 0 until countInWord) {
                                                        // The low byte is the current slot; a value below
                                                        // 128 marks it occupied, and the shift then moves
                                                        // the next slot into the low byte.
                                                        if ((word and 0xFFL) < 128L) {
                                                            subscriber.a.invoke(keys[(group shl 3) + bitOffset])
                                                        }
                                                        word = word shr 8
                                                    }
                                                    // A count below eight only occurs on the last group,
                                                    // so scanning ends there.
                                                    if (countInWord != 8) {
                                                        break
                                                    }
                                                }
                                                if (group == lastGroup) {
                                                    break
                                                }
                                                group++
                                            }
                                        }
                                        // Runs after the scan, so each subscriber's set is visited
                                        // in full before it is cleared.
                                        array.b()
                                        if (++index >= size) {
                                            break
                                        }
                                    }
                                }
                            } finally {
                                subscriberList.c = false
                            }
                        }
                    }
                } while (i0.v_2.a(p as i0.v_2))
                Unit
            }
            19 -> run {
                val adaptor = (p as i2.G_2).b.p as A9.f_2
                // xa.l_2.f0 is applied to the b() result and cast to a nullable K_2; only an I_2
                // whose a is REFRESH is returned, and every other value, null included, yields
                // null.
                val paymentMethod = xa.l_2.f0((adaptor.c as i2.n_2).b()) as i2.K_2?
                if (paymentMethod is i2.I_2 && paymentMethod.a == i2.E_2.REFRESH) paymentMethod else null
            }
            20 -> run {
                val request = p as j2.b_2
                // Passes Unit to request.j.g; the branch itself returns Unit.
                request.j.g(Unit)
                Unit
            }
            21 -> run {
                val config = p as va.a_2
                // A value from get() that is not a Z7.y_2 throws here; otherwise its o is
                // returned.
                val stripeConfig = config.get() as Z7.y_2
                stripeConfig.o
            }
            22 -> run {
                val data = p as l8.e_2
                // Returns p itself, cast only to check that it is an l8.e_2.
                data
            }
            23 -> run {
                val handler = p as p0.s
                handler.G0()
                Unit
            }
            24 -> run {
                // Collects file-system views from two sources: class path directories found
                // through the root resource name, and jar files found through their manifests.
                val classLoader = p as ClassLoader
                val registry = pb.c_2.c

                // getResources("") lists the class path roots; only file URLs become a directory
                // hit, and the others map to null and are dropped by mapNotNull.
                val list = Collections.list(classLoader.getResources(""))
                val baseHits =
                    list.mapNotNull { url ->
                        val urlRegistry = pb.c_2.c
                        if (url.protocol == "file") {
                            val fileSystem = ob.p_2.a
                            ob.A_2.p
                            // url.toURI() throws URISyntaxException for a malformed URL, and
                            // nothing here catches it.
                            val file = File(url.toURI())
                            wa.h_2(fileSystem, W6.a_2.n(file))
                        } else {
                            null
                        }
                    }

                // Each jar on the class path exposes a META-INF/MANIFEST.MF whose URL carries the
                // jar path before the ! separator.
                val list2 = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))
                val jarHits =
                    list2.mapNotNull { url ->
                        val urlRegistry = pb.c_2.c
                        val urlString = url.toString()
                        if (Sa.t_2.r0(urlString, "jar:file:", false)) {
                            val bang = Sa.l_2.F0(6, urlString, "!")
                            // A jar URL without ! is skipped rather than opened.
                            if (bang == -1) {
                                null
                            } else {
                                ob.A_2.p
                                // substring(4, bang) drops the leading jar: and everything from
                                // the bang on, e.g. jar:file:/x/a.jar!/META-INF/MANIFEST.MF
                                // becomes file:/x/a.jar.
                                val ioPath = W6.a_2.n(File(URI.create(urlString.substring(4, bang))))
                                val fileSystem = ob.p_2.a
                                // use closes the file handle once the zip view is built, and also
                                // when an IOException is thrown.
                                val zipFileSystem =
                                    fileSystem.j(ioPath).use { fileHandle ->
                                        var scanOffset = fileHandle.a() - 22
                                        // The search starts 22 bytes before the end; a file
                                        // shorter than 22 bytes is rejected at once.
                                        if (scanOffset < 0L) {
                                            throw IOException("not a zip: size=" + fileHandle.a())
                                        }
                                        // The backward search goes at most 65536 bytes below the
                                        // start and never below 0; e.g. a 100-byte file probes
                                        // offsets 78 down to 0.
                                        val stopOffset = Math.max(scanOffset - 65536L, 0L)
                                        // Scan backwards for the end of central directory record
                                        var source: ob.D_2
                                        var diskNumber = 0
                                        var diskWithCentralDirectory = 0
                                        var entryCount = 0L
                                        var totalEntryCount = 0L
                                        while (true) {
                                            // Each probe opens a fresh source at scanOffset and
                                            // closes it, except on a signature match, where break
                                            // keeps it open for the reads below.
                                            source = ob.P_2.c(fileHandle.c(scanOffset))
                                            try {
                                                if (source.g() == 101010256) {
                                                    // The four 16-bit values are masked to 0..65535 so
                                                    // they are read as unsigned.
                                                    diskNumber = source.v().toInt() and 0xffff
                                                    diskWithCentralDirectory = source.v().toInt() and 0xffff
                                                    entryCount = (source.v().toInt() and 0xffff).toLong()
                                                    totalEntryCount = (source.v().toInt() and 0xffff).toLong()
                                                    break
                                                }
                                            } catch (e: Throwable) {
                                                source.close()
                                                throw e
                                            }
                                            source.close()
                                            scanOffset--
                                            if (scanOffset < stopOffset) {
                                                throw IOException("not a zip: end of central directory signature not found")
                                            }
                                        }

                                        val commentLength: Int
                                        var record: pb.a_2
                                        try {
                                            // Both disk values must be zero and the two entry
                                            // counts equal; otherwise the archive is rejected as
                                            // spanned.
                                            if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDirectory != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            source.skip(4L)
                                            // After four skipped bytes the offset is masked with
                                            // 0xffffffff, so values above Int.MAX_VALUE stay
                                            // positive.
                                            val centralDirectoryOffset = source.g().toLong() and 0xffffffffL
                                            commentLength = source.v().toInt() and 0xffff
                                            record = pb.a_2(entryCount, centralDirectoryOffset, commentLength)
                                            source.w(commentLength.toLong())
                                        } catch (e: Throwable) {
                                            source.close()
                                            throw e
                                        }
                                        // source is closed here on success; the catch above closes
                                        // it on failure.
                                        source.close()

                                        // A zip64 locator, if present, replaces the record
                                        val zip64LocatorOffset = scanOffset - 20
                                        // The locator is sought 20 bytes before the record found
                                        // above, and only when that offset is positive.
                                        if (zip64LocatorOffset > 0L) {
                                            ob.P_2.c(fileHandle.c(zip64LocatorOffset)).use { locator ->
                                                if (locator.g() == 117853008) {
                                                    val diskWithZip64 = locator.g()
                                                    val zip64Offset = locator.q()
                                                    // The third value read must be 1 and the disk value
                                                    // 0, or the archive is rejected as spanned.
                                                    if (locator.g() != 1 || diskWithZip64 != 0) {
                                                        throw IOException("unsupported zip: spanned")
                                                    }
                                                    record =
                                                        ob.P_2.c(fileHandle.c(zip64Offset)).use { zip64 ->
                                                            val signature = zip64.g()
                                                            if (signature != 101075792) {
                                                                throw IOException(
                                                                    "bad zip: expected " + pb.g_2.c(101075792) +
                                                                        " but was " + pb.g_2.c(signature),
                                                                )
                                                            }
                                                            zip64.skip(12L)
                                                            val diskNumber64 = zip64.g()
                                                            val diskWithCentralDirectory64 = zip64.g()
                                                            val entryCount64 = zip64.q()
                                                            // Both 64-bit entry counts must match and both disk
                                                            // values must be zero.
                                                            if (entryCount64 != zip64.q() || diskNumber64 != 0 || diskWithCentralDirectory64 != 0) {
                                                                throw IOException("unsupported zip: spanned")
                                                            }
                                                            zip64.skip(8L)
                                                            val centralDirectoryOffset64 = zip64.q()
                                                            // The zip64 record replaces the entry count and
                                                            // offset but keeps the comment length from the
                                                            // classic record.
                                                            pb.a_2(entryCount64, centralDirectoryOffset64, commentLength)
                                                        }
                                                }
                                            }
                                        }

                                        val centralDirectoryOffset = record.b
                                        val entries = ArrayList<pb.d_2>()
                                        ob.P_2.c(fileHandle.c(centralDirectoryOffset)).use { directory ->
                                            for (index in 0L until record.a) {
                                                val entry = pb.g_2.d(directory)
                                                // An entry whose local header offset is not below
                                                // the directory start throws, and since nothing
                                                // catches it, the whole branch fails.
                                                if (entry.g >= centralDirectoryOffset) {
                                                    throw IOException("bad zip: local file header offset >= central directory offset")
                                                }
                                                pb.c_2.c
                                                // Only entries accepted by J4.q_2.k on their a field
                                                // are kept.
                                                if (J4.q_2.k(entry.a)) {
                                                    entries.add(entry)
                                                }
                                            }
                                        }
                                        val map = pb.g_2.b(entries)
                                        // The view ties the map built by pb.g_2.b from the kept
                                        // entries to the jar path and the underlying file system.
                                        ob.N_2(ioPath, fileSystem, map)
                                    }
                                wa.h_2(zipFileSystem, pb.c_2.c)
                            }
                        } else {
                            null
                        }
                    }

                // Directory hits come first and jar hits second in the call to xa.l_2.s0.
                xa.l_2.s0(baseHits, jarHits)
            }
            25 -> run {
                val config = p as S9.a_2
                val stripeConfig = config.get() as Z7.y_2
                // Uses Sa.t_2.r0 with false, the same helper and flag as the jar:file: test above,
                // on the key o and pk_live.
                Sa.t_2.r0(stripeConfig.o, "pk_live", false)
            }
            26 -> run {
                val request = p as h1_2
                request.invoke()
                Unit
            }
            27 -> run {
                val receiver = p as v0.I_2
                // w advances only when z equals its current value; e.g. z 3 and w 3 gives 4, while
                // z 2 and w 3 leaves w unchanged.
                if (receiver.z == receiver.w.n()) {
                    receiver.w.C(receiver.w.n() + 1)
                }
                Unit
            }
            28 -> run {
                val arrayList = p as v8.c_2
                // Passes the receiver's own a to its e.a and returns that result.
                arrayList.e.a(arrayList.a)
            }
            else -> kotlin.jvm.internal.l_2.a(p as Array<Any?>)
        }
}
