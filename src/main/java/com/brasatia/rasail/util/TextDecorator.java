/*
 * Produces decorated copies of a text in three independent ways. buildVariants returns a fixed
 * list of 19 strings, each made by a chain of per-code-point and per-letter substitutions on the
 * same input. mapCharsFromRaw loads substitution tables from raw resources, parses each into a
 * char-to-string map and rewrites the message once per table. decorateAll reads style labels from
 * a string-array resource and passes the text through applyStyle once per label; applyStyle
 * dispatches to the reverse, wrapping, line-splitting and removal helpers below it. Only the two
 * resource-reading methods need a Context, and the helpers share no data with one another.
 */
package com.brasatia.rasail.util;

import android.content.Context;

import com.brasatia.rasail.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Static helpers that make decorated copies of a text. buildVariants and mapCharsFromRaw
 * substitute characters one at a time, while decorateAll and applyStyle wrap or reshape the text
 * according to a style label. No state is kept between calls apart from gReplacement.
 */
public class TextDecorator {
	/**
	 * Used as the replaceAll replacement for the [gG] class in variants 3, 5 and 8 of
	 * buildVariants. Because it goes through String.replaceAll, a '$' or '\' in a new value would
	 * be read as a group reference or an escape, not as plain text.
	 */
	private static String gReplacement = "g";

	/**
	 * Returns 19 strings, one per LstArrang.add below, in that order. Each one starts again from
	 * the original message, so no variant feeds into another. Within a variant, replace calls
	 * rewrite single non-ASCII code points literally, then replaceAll calls rewrite each ASCII
	 * letter class, and every call acts on the output of the call before it. Characters that no
	 * rule names, such as digits and punctuation, come through unchanged. An empty message gives
	 * 19 empty strings, and a null one throws NullPointerException at the first replace.
	 */
	public static String[] buildVariants(String message)
	{
		// Each add's position is its index in the returned array, so inserting or removing an add
		// shifts every later index.
		List<String> LstArrang = new ArrayList<String>();

		// Variant 1. Because the chain is sequential, a rule can act on text that an earlier rule
		// inserted. U+064A first becomes U+064A U+0651, and the later U+064A rule then expands
		// that again, giving U+064A U+0651 U+0640 U+0640 U+0651: five code points from one. The
		// Latin classes map upper and lower case to the same output, so case is lost.
		LstArrang.add(message
				.replace("\u0627", "\u0623").replace("\u064a", "\u064a\u0651").replace("\u0643", "\ufb8f")
				.replace("\u0628", "\u0628\u0650").replace("\u0627", "\u0622")
				.replace("\u062a", "\u0650\u0650\u062a\u064b").replace("\u062b", "\u062b\u0650")
				.replace("\u062c", "\u062c\u064c").replace("\u062d", "\u0640\u062d\u0651")
				.replace("\u062e", "\u062e\u0650").replace("\u0633", "\u0633\u064f").replace("\u0634", "\u069c")
				.replace("\u0635", "\u0635\u064e").replace("\u0636", "\u0636\u064b").replace("\u0638", "\u0638\u064e")
				.replace("\u0639", "\u0639\u064b").replace("\u063a", "\u063a\u064b").replace("\u0636", "\u0636\u064b")
				.replace("\u0644", "\u0644\u0640").replace("\u0645", "\u0645\u06c1").replace("\u0646", "\u0646\u06c1")
				.replace("\u0647", "\u0647\u06c1").replace("\u0648", "\u0648\u064f")
				.replace("\u064a", "\u064a\u0651\u0640\u0640")

				.replaceAll("[aA]", "\u24d0")
				.replaceAll("[bB]", "\u24d1").replaceAll("[cC]", "\u00a9")
				.replaceAll("[dD]", "\u24d3").replaceAll("[eE]", "\u24d4")
				.replaceAll("[fF]", "\u24d5").replaceAll("[gG]", "\u24d6")
				.replaceAll("[hH]", "\u24d7").replaceAll("[iI]", "\u24d8")
				.replaceAll("[jJ]", "\u24d9").replaceAll("[kK]", "\u24da")
				.replaceAll("[lL]", "\u24db").replaceAll("[mM]", "\u24dc")
				.replaceAll("[nN]", "\u24dd").replaceAll("[oO]", "\u24de")
				.replaceAll("[pP]", "\u24df").replaceAll("[qQ]", "\u24e0")
				.replaceAll("[rR]", "\u24e1").replaceAll("[sS]", "\u24e2")
				.replaceAll("[tT]", "\u24e3").replaceAll("[uU]", "\u24e4")
				.replaceAll("[vV]", "\u24e5").replaceAll("[wW]", "\u24e6")
				.replaceAll("[xX]", "\u24e7").replaceAll("[yY]", "\u24e8")
				.replaceAll("[zZ]", "\u24e9"));

		// Variant 2 also shows that order matters. U+062A becomes U+062B U+064B U+0640, and the
		// next rule turns that inserted U+062B into U+062A U+064F, so the final form is U+062A
		// U+064F U+064B U+0640. Latin letters keep an uppercase copy followed by U+2665: "ab"
		// becomes "A", U+2665, "B", U+2665.
		LstArrang.add(message
				.replace("\u0627", "\u0622").replace("\u064a", "\u064a\u0651").replace("\u0643", "\u0643\u064e")
				.replace("\u0628", "\u0628\u0651\u0640").replace("\u062a", "\u062b\u064b\u0640")
				.replace("\u062b", "\u062a\u064f").replace("\u062c", "\u062c\u064e")
				.replace("\u062d", "\u062d\u064b \u0640").replace("\u062e", "\u062e\u064c \u0640")
				.replace("\u0633", "\u0633\u064b\u0633\u064b\u0640").replace("\u0634", "\u0634\u0651\u0640")
				.replace("\u0635", "\u0635\u0650\u0640").replace("\u0636", "\u0636\u0640")
				.replace("\u0638", "\u0638\u064c\u0640").replace("\u0639", "\u0639\u064e \u0640\u064b")
				.replace("\u063a", "\u063a\u0651 \u0640").replace("\u0636", "\u0636\u0640")
				.replace("\u0644", "\u0644\u064e").replace("\u0645", "\u0645\u0650\u0640")
				.replace("\u0646", "\u0646\u064c").replace("\u0647", "\u0647\u0650").replace("\u0648", "\u0648\u064f")
				.replace("\u064a", "\u064a\u0651")

				.replaceAll("[aA]", "A\u2665")
				.replaceAll("[bB]", "B\u2665").replaceAll("[cC]", "C\u2665")
				.replaceAll("[dD]", "D\u2665").replaceAll("[eE]", "E\u2665")
				.replaceAll("[fF]", "F\u2665").replaceAll("[gG]", "G\u2665")
				.replaceAll("[hH]", "H\u2665").replaceAll("[iI]", "I\u2665")
				.replaceAll("[jJ]", "J\u2665").replaceAll("[kK]", "K\u2665")
				.replaceAll("[lL]", "L\u2665").replaceAll("[mM]", "M\u2665")
				.replaceAll("[nN]", "N\u2665").replaceAll("[oO]", "O\u2665")
				.replaceAll("[pP]", "P\u2665").replaceAll("[qQ]", "Q\u2665")
				.replaceAll("[rR]", "R\u2665").replaceAll("[sS]", "S\u2665")
				.replaceAll("[tT]", "T\u2665").replaceAll("[uU]", "U\u2665")
				.replaceAll("[vV]", "V\u2665").replaceAll("[wW]", "W\u2665")
				.replaceAll("[xX]", "X\u2665").replaceAll("[yY]", "Y\u2665")
				.replaceAll("[zZ]", "Z\u2665"));

		// Variant 3 is the only one where the Latin rules feed each other. [bB] yields p, which
		// the later [pP] rule turns into d, and [nN] yields U, which [uU] turns back into n.
		// Tracing "bud" gives "pud", then "puP", then "dud", then "dnd". Reordering these
		// replaceAll calls changes the result.
		LstArrang.add(message
				.replace("\u0627", "\u0622").replace("\u064a", "\u064a\u0651\u06d2\u0640\u0651")
				.replace("\u0643", "\u0643\u06d2\u0640").replace("\u0628", "\u0628\u0651\u06d2\u0640")
				.replace("\u0627", "\u0622").replace("\u062a", "\u062a\u064f\u06d2\u0640")
				.replace("\u062b", "\u062b\u064b\u06d2\u0640").replace("\u062c", "\u062c\u064e\u06d2\u0640")
				.replace("\u062d", "\u062d\u064b\u06d2\u0640").replace("\u062e", "\u062e\u064c\u06d2\u0640")
				.replace("\u0633", "\u0633\u064b\u06d2\u0640").replace("\u0634", "\u0634\u0651\u06d2\u0640")
				.replace("\u0635", "\u0635\u0650\u06d2\u0640").replace("\u0636", "\u0636\u06d2\u0640")
				.replace("\u0638", "\u0638\u064c\u06d2\u0640").replace("\u0639", "\u0639\u064e\u06d2\u0640")
				.replace("\u063a", "\u063a\u0651\u06d2\u0640").replace("\u0636", "\u0636\u06d2\u0640")
				.replace("\u0644", "\u0644\u064e").replace("\u0645", "\u0645\u0650\u06d2\u0640")
				.replace("\u0646", "\u0646\u064c\u06d2\u0640").replace("\u0647", "\u0647\u06d2\u0640\u0650")
				.replace("\u0648", "\u0648\u064f").replace("\u064a", "\u064a\u0651\u06d2\u0640")

				.replaceAll("[aA]", "\u0250").replaceAll("[bB]", "p")
				.replaceAll("[cC]", "\u0254").replaceAll("[dD]", "P")
				.replaceAll("[eE]", "e").replaceAll("[fF]", "\u025f")
				.replaceAll("[gG]", gReplacement).replaceAll("[hH]", "\u0265")
				.replaceAll("[iI]", "!").replaceAll("[jJ]", "\u027e")
				.replaceAll("[kK]", "\u029e").replaceAll("[lL]", "\u05df")
				.replaceAll("[mM]", "\u026f").replaceAll("[nN]", "U")
				.replaceAll("[oO]", "o").replaceAll("[pP]", "d")
				.replaceAll("[qQ]", "q").replaceAll("[rR]", "\u0279")
				.replaceAll("[sS]", "s").replaceAll("[tT]", "\u0287")
				.replaceAll("[uU]", "n").replaceAll("[vV]", "\u028c")
				.replaceAll("[wW]", "\u028d").replaceAll("[xX]", "X")
				.replaceAll("[yY]", "\u028e").replaceAll("[zZ]", "z"));

		// Variant 4 appends the same code point twice after most Latin outputs, so each such
		// letter becomes three chars. The letters e, f, j, s and x come out as plain lowercase
		// letters whatever their input case. Variant 17 reuses this Latin table letter for letter.
		LstArrang.add(message
				.replace("\u0627", "\u0622").replace("\u064a", "\u064a\u06c1").replace("\u0643", "\u0643\u06c1")
				.replace("\u0628", "\u0628\u06c1").replace("\u062a", "\u062a\u06c1").replace("\u062b", "\u062b\u06c1")
				.replace("\u062c", "\u062c\u06c1").replace("\u062d", "\u062d\u06c1").replace("\u062e", "\u062e\u06c1")
				.replace("\u0633", "\u0633\u06c1").replace("\u0634", "\u0634\u06c1").replace("\u0635", "\u0635\u06c1")
				.replace("\u0636", "\u0636\u06c1").replace("\u0638", "\u0638\u06c1").replace("\u0639", "\u0639\u06c1")
				.replace("\u063a", "\u063a\u06c1").replace("\u0636", "\u0636\u06c1").replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u06c1").replace("\u0646", "\u0646\u06c1").replace("\u0647", "\u0647\u06c1")
				.replace("\u0648", "\u0624\u064f")

				.replaceAll("[aA]", "\u0251\u0308\u0308")
				.replaceAll("[bB]", "\u0432\u0308\u0308")
				.replaceAll("[cC]", "c\u0308\u0308")
				.replaceAll("[dD]", "d\u0308\u0308").replaceAll("[eE]", "e")
				.replaceAll("[fF]", "f").replaceAll("[gG]", "G\u0308\u0308")
				.replaceAll("[hH]", "\u043d\u0308\u0308")
				.replaceAll("[iI]", "\u0131\u0308\u0308").replaceAll("[jJ]", "j")
				.replaceAll("[kK]", "\u043a\u0308\u0308")
				.replaceAll("[lL]", "l\u0308\u0308")
				.replaceAll("[mM]", "\u043c\u0308\u0308")
				.replaceAll("[nN]", "\u0438\u0308\u0308")
				.replaceAll("[oO]", "\u03c3\u0308\u0308")
				.replaceAll("[pP]", "\u03c1\u0308\u0308")
				.replaceAll("[qQ]", "Q\u0308\u0308")
				.replaceAll("[rR]", "\u044f\u0308\u0308").replaceAll("[sS]", "s")
				.replaceAll("[tT]", "\u0442\u0308\u0308")
				.replaceAll("[uU]", "\u03c5\u0308\u0308")
				.replaceAll("[vV]", "\u03bd\u0308\u0308")
				.replaceAll("[wW]", "\u03c9\u0308\u0308").replaceAll("[xX]", "x")
				.replaceAll("[yY]", "\u0447\u0308\u0308")
				.replaceAll("[zZ]", "z\u0308\u0308"));

		// Variant 5 names more code points than variants 1 to 4, among them U+062F, U+0632,
		// U+0637, U+0641, U+0642, U+0630 and U+0629. Any code point that a variant has no rule for
		// is copied unchanged. The U+0633 rule puts its two marks before the letter rather than
		// after it, and the [gG] class takes gReplacement.
		LstArrang.add(message
				.replace("\u0627", "\u0623\u0651").replace("\u0628", "\u0628\u0650").replace("\u062a", "\u062a\u0651")
				.replace("\u062b", "\u062b\u0651").replace("\u062c", "\u062c\u0650").replace("\u062d", "\u062d\u064c")
				.replace("\u062e", "\u062e\u064e").replace("\u062f", "\u062f\u0650").replace("\u0631", "\u0631")
				.replace("\u0632", "\u0632\u0651\u0650").replace("\u0633", "\u0651\u064e\u0633")
				.replace("\u0634", "\u0634\u064d").replace("\u0635", "\u0635\u064c").replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u0651").replace("\u0638", "\u0638\u0651").replace("\u0639", "\u0639\u064c")
				.replace("\u063a", "\u063a\u064c").replace("\u0641", "\u0641\u0651\u0650")
				.replace("\u0642", "\u0642\u0650").replace("\u0643", "\u06ab").replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u064e").replace("\u0646", "\u0646\u0650").replace("\u0647", "\u0647\u0650")
				.replace("\u0648", "\u0648\u0650").replace("\u064a", "\u064a\u0651\u0650")
				.replace("\u0630", "\u0630\u0651").replace("\u0629", "\u0629\u0651")
				.replaceAll("[aA]", "\uff91").replaceAll("[bB]", "\u4e43")
				.replaceAll("[cC]", "c").replaceAll("[dD]", "d")
				.replaceAll("[eE]", "\u4e47").replaceAll("[fF]", "\uff77")
				.replaceAll("[gG]", gReplacement).replaceAll("[hH]", "\u3093")
				.replaceAll("[iI]", "\uff89").replaceAll("[jJ]", "\uff8c")
				.replaceAll("[kK]", "\u30ba").replaceAll("[lL]", "\uff9a")
				.replaceAll("[mM]", "M").replaceAll("[nN]", "\u5200")
				.replaceAll("[oO]", "o").replaceAll("[pP]", "\uff71")
				.replaceAll("[qQ]", "q").replaceAll("[rR]", "\u5c3a")
				.replaceAll("[sS]", "\u4e02").replaceAll("[tT]", "\uff72")
				.replaceAll("[uU]", "u").replaceAll("[vV]", "\u221a")
				.replaceAll("[wW]", "w").replaceAll("[xX]", "\uff92")
				.replaceAll("[yY]", "\uff98").replaceAll("[zZ]", "\u4e59"));

		// Variant 6 surrounds a repeated U+07A2 pair with U+0640 for most letters. Variant 17
		// repeats these exact replace rules and then collapses each such pair. All of its
		// plain-letter Latin outputs are uppercase.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0640\u07a2\u07a2\u0640")
				.replace("\u062a", "\u062a\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062b", "\u062b\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062c", "\u062c\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062d", "\u062d\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062e", "\u062e\u0640\u07a2\u07a2\u0640")
				.replace("\u062f", "\u0689")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0692\u064d")
				.replace("\u0633", "\u0633\u0640\u07a2\u07a2\u0640")
				.replace("\u0634", "\u0634\u0640\u07a2\u07a2\u0640\u0640\u0640")
				.replace("\u0635", "\u0635\u0640\u07a2\u07a2\u0640")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0638", "\u0638\u0640\u07a2\u07a2\u0640")
				.replace("\u0639", "\u0639\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u063a", "\u063a\u0640\u07a2\u07a2\u0640")
				.replace("\u0641", "\u0641\u0640\u07a2\u07a2\u0640")
				.replace("\u0642", "\u0642\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0643", "\u0643\u0640\u07a2\u07a2\u0640")
				.replace("\u0644", "\u0644\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0645", "\u0645\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0646", "\u0646\u0640\u07a2\u07a2\u0640")
				.replace("\u0647", "\u0647\u0640\u07a2\u07a2\u0640")
				.replace("\u0648", "\u06c5")
				.replace("\u064a", "\u064a\u0640\u07a2\u07a2\u0640")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")
				.replaceAll("[aA]", "\u039b")
				.replaceAll("[bB]", "B")
				.replaceAll("[cC]", "\u1103")
				.replaceAll("[dD]", "D")
				.replaceAll("[eE]", "\u03a3")
				.replaceAll("[fF]", "F")
				.replaceAll("[gG]", "G")
				.replaceAll("[hH]", "\u0389")
				.replaceAll("[iI]", "I")
				.replaceAll("[jJ]", "J")
				.replaceAll("[kK]", "K")
				.replaceAll("[lL]", "\u1102")
				.replaceAll("[mM]", "M")
				.replaceAll("[nN]", "\u041f")
				.replaceAll("[oO]", "\u04e8")
				.replaceAll("[pP]", "P")
				.replaceAll("[qQ]", "Q")
				.replaceAll("[rR]", "\u042f")
				.replaceAll("[sS]", "S")
				.replaceAll("[tT]", "T")
				.replaceAll("[uU]", "\u0426")
				.replaceAll("[vV]", "V")
				.replaceAll("[wW]", "\u0429")
				.replaceAll("[xX]", "X")
				.replaceAll("[yY]", "Y")
				.replaceAll("[zZ]", "Z"));

		// Variant 7 places U+263B between two U+0640 for most letters. On the Latin side, j, x and
		// y each become a base letter followed by five more code points, while e, f, s, t, u, v, w
		// and z come out as single plain letters.
		LstArrang.add(message
				.replace("\u0627", "\u0622").replace("\u0628", "\u0628\u0640\u263b\u0640")
				.replace("\u062a", "\u062a\u0640\u263b\u0640").replace("\u062b", "\u062b\u0640\u263b\u0640")
				.replace("\u062c", "\u062c\u0640\u263b\u0640").replace("\u062d", "\u062d\u0640\u263b\u0640")
				.replace("\u062e", "\u062e\u0640\u263b\u0640").replace("\u062f", "\u062f").replace("\u0631", "\u0631")
				.replace("\u0632", "\u0692\u064d\u0650").replace("\u0633", "\u0633\u0640\u263b\u0640")
				.replace("\u0634", "\u0634\u0640\u263b\u0640").replace("\u0635", "\u0635\u0640\u263b\u0640")
				.replace("\u0636", "\u0636").replace("\u0637", "\u0637\u0640\u263b\u0640")
				.replace("\u0638", "\u0638\u0640\u263b\u0640").replace("\u0639", "\u0639\u0640\u263b\u0640")
				.replace("\u063a", "\u063a\u0640\u263b\u0640").replace("\u0641", "\u0641\u0640\u263b\u0640")
				.replace("\u0642", "\u0642\u0640\u263b\u0640").replace("\u0643", "\u0643\u0640\u263b\u0640")
				.replace("\u0644", "\u0644\u0640\u263b\u0640").replace("\u0645", "\u0645\u0640\u263b\u0640")
				.replace("\u0646", "\u0646\u0640\u263b\u0640").replace("\u0647", "\u0647\u0640\u263b\u0640")
				.replace("\u0648", "\u06c5").replace("\u064a", "\u064a\u0640\u263b\u0640")
				.replace("\u0630", "\u0630\u0651").replace("\u0629", "\u0629\u0651")
				.replaceAll("[aA]", "\u0251\u0360")
				.replaceAll("[bB]", "\u0432\u0360")
				.replaceAll("[cC]", "c\u0360")
				.replaceAll("[dD]", "d\u0360")
				.replaceAll("[eE]", "e")
				.replaceAll("[fF]", "f")
				.replaceAll("[gG]", "G\u0360")
				.replaceAll("[hH]", "\u043d\u0360")
				.replaceAll("[iI]", "\u0131\u0360")
				.replaceAll("[jJ]", "J\u0323\u0323\u0323\u0323\u0325")
				.replaceAll("[kK]", "\u043a\u0360")
				.replaceAll("[lL]", "l\u0360")
				.replaceAll("[mM]", "\u043c\u0360")
				.replaceAll("[nN]", "\u0438\u0360")
				.replaceAll("[oO]", "\u03c3\u0360")
				.replaceAll("[pP]", "\u03c1\u0360")
				.replaceAll("[qQ]", "Q\u0360")
				.replaceAll("[rR]", "\u044f\u0360")
				.replaceAll("[sS]", "s")
				.replaceAll("[tT]", "T")
				.replaceAll("[uU]", "u")
				.replaceAll("[vV]", "v")
				.replaceAll("[wW]", "w")
				.replaceAll("[xX]", "X\u0323\u0323\u0323\u0323\u0325")
				.replaceAll("[yY]", "Y\u0323\u0323\u0323\u0323\u0325")
				.replaceAll("[zZ]", "Z"));

		// Variant 8 puts an ASCII comma between two U+0640 for most letters, so its output
		// contains commas where the input had none. The [gG] class again takes gReplacement.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0640,\u0640")
				.replace("\u062a", "\u062a\u0640,\u0640")
				.replace("\u062b", "\u062b\u0640,\u0640")
				.replace("\u062c", "\u062c\u0640,\u0640")
				.replace("\u062d", "\u062d\u0640,\u0640")
				.replace("\u062e", "\u062e\u0640,\u0640")
				.replace("\u062f", "\u0689")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0692\u064d")
				.replace("\u0633", "\u0633\u0640,\u0640")
				.replace("\u0634", "\u0634\u0640,\u0640")
				.replace("\u0635", "\u0635\u0640,\u0640")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u0640,\u0640")
				.replace("\u0638", "\u0638\u0640,\u0640")
				.replace("\u0639", "\u0639\u0640,\u0640")
				.replace("\u063a", "\u063a\u0640,\u0640")
				.replace("\u0641", "\u0641\u0640,\u0640")
				.replace("\u0642", "\u0642\u0640,\u0640")
				.replace("\u0643", "\u0643\u0640,\u0640")
				.replace("\u0644", "\u0644\u0640,\u0640")
				.replace("\u0645", "\u0645\u0640,\u0640")
				.replace("\u0646", "\u0646\u0640,\u0640")
				.replace("\u0647", "\u0647\u0640,\u0640")
				.replace("\u0648", "\u06c5")
				.replace("\u064a", "\u064a\u0640,\u0640")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")
				.replaceAll("[aA]", "\u03b1")
				.replaceAll("[bB]", "\u0432")
				.replaceAll("[cC]", "\u00a2")
				.replaceAll("[dD]", "\u2202")
				.replaceAll("[eE]", "\u0454")
				.replaceAll("[fF]", "\u0192")
				.replaceAll("[gG]", gReplacement)
				.replaceAll("[hH]", "\u043d")
				.replaceAll("[iI]", "\u03b9")
				.replaceAll("[jJ]", "\u05e0")
				.replaceAll("[kK]", "\u043a")
				.replaceAll("[lL]", "\u2113")
				.replaceAll("[mM]", "\u043c")
				.replaceAll("[nN]", "\u03b7")
				.replaceAll("[oO]", "\u03c3")
				.replaceAll("[pP]", "\u03c1")
				.replaceAll("[qQ]", "q")
				.replaceAll("[rR]", "\u044f")
				.replaceAll("[sS]", "\u0455")
				.replaceAll("[tT]", "\u0442")
				.replaceAll("[uU]", "\u03c5")
				.replaceAll("[vV]", "\u03bd")
				.replaceAll("[wW]", "\u03c9")
				.replaceAll("[xX]", "\u03c7")
				.replaceAll("[yY]", "\u0443")
				.replaceAll("[zZ]", "z"));

		// Variant 9 is the first to name U+0649. From here on, only variant 17 leaves that code
		// point as it was. In its Latin table, p, q, u, y and z stay plain letters with a fixed
		// case.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0652")
				.replace("\u062a", "\u062a\u064c")
				.replace("\u062b", "\u062b\u0652")
				.replace("\u062c", "\u062c\u064d")
				.replace("\u062d", "\u062d\u064d")
				.replace("\u062e", "\u062e\u0640")
				.replace("\u062f", "\u062f\u0650")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0692\u064d")
				.replace("\u0633", "\u0633")
				.replace("\u0634", "\u0634\u064f")
				.replace("\u0635", "\u0635\u064d")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u064f")
				.replace("\u0638", "\u0638\u064b")
				.replace("\u0639", "\u0639")
				.replace("\u063a", "\u063a")
				.replace("\u0641", "\u0641\u064e")
				.replace("\u0642", "\u0642")
				.replace("\u0643", "\u06af")
				.replace("\u0644", "\u0644\u064f")
				.replace("\u0645", "\u0645")
				.replace("\u0646", "\u0646\u0652")
				.replace("\u0647", "\u06c1")
				.replace("\u0648", "\u06c6")
				.replace("\u064a", "\u064a\u064e")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")
				.replaceAll("[aA]", "\u03bb")
				.replaceAll("[bB]", "\u00df")
				.replaceAll("[cC]", "\u00a2")
				.replaceAll("[dD]", "\u0256")
				.replaceAll("[eE]", "\u03b5")
				.replaceAll("[fF]", "\u0283")
				.replaceAll("[gG]", "\u0122")
				.replaceAll("[hH]", "\u0127")
				.replaceAll("[iI]", "\u03af")
				.replaceAll("[jJ]", "\u0135")
				.replaceAll("[kK]", "\u03ba")
				.replaceAll("[lL]", "\u03b9")
				.replaceAll("[mM]", "\u0271")
				.replaceAll("[nN]", "\u0274")
				.replaceAll("[oO]", "\u0398")
				.replaceAll("[pP]", "p")
				.replaceAll("[qQ]", "q")
				.replaceAll("[rR]", "\u0ab0")
				.replaceAll("[sS]", "\u0218")
				.replaceAll("[tT]", "\u03c4")
				.replaceAll("[uU]", "U")
				.replaceAll("[vV]", "\u03bd")
				.replaceAll("[wW]", "\u03ce")
				.replaceAll("[xX]", "\u03a7")
				.replaceAll("[yY]", "Y")
				.replaceAll("[zZ]", "z"));

		// Variant 10 maps every Latin letter to exactly one char, so the Latin part keeps the text
		// length. Most of its other rules also replace one code point with one other, though
		// U+0634, U+0635 and several more still gain a following mark.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u067b")
				.replace("\u062a", "\u067a")
				.replace("\u062b", "\u067d")
				.replace("\u062c", "\u0684")
				.replace("\u062d", "\ufb78")
				.replace("\u062e", "\u0681")
				.replace("\u062f", "\u068a")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\ufeb0")
				.replace("\u0633", "\u069b")
				.replace("\u0634", "\u0634\u064f")
				.replace("\u0635", "\u0635\u064b")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u064f")
				.replace("\u0638", "\u0638\u064b")
				.replace("\u0639", "\u0639\u064c")
				.replace("\u063a", "\u063a\u064d")
				.replace("\u0641", "\u0641\u064f")
				.replace("\u0642", "\u0642\u064c")
				.replace("\u0643", "\u06aa")
				.replace("\u0644", "\u0644\u064f")
				.replace("\u0645", "\u0645\u0652")
				.replace("\u0646", "\u0646\u0652")
				.replace("\u0647", "\u06c1")
				.replace("\u0648", "\u0648\u064f")
				.replace("\u064a", "\u064a\u064f")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")
				.replaceAll("[aA]", "\u00e0")
				.replaceAll("[bB]", "\u0402")
				.replaceAll("[cC]", "\u0107")
				.replaceAll("[dD]", "\u010f")
				.replaceAll("[eE]", "\u00eb")
				.replaceAll("[fF]", "\u222b")
				.replaceAll("[gG]", "\u011d")
				.replaceAll("[hH]", "\u0127")
				.replaceAll("[iI]", "\u012f")
				.replaceAll("[jJ]", "\u0408")
				.replaceAll("[kK]", "\u049b")
				.replaceAll("[lL]", "\u013f")
				.replaceAll("[mM]", "m")
				.replaceAll("[nN]", "\u014b")
				.replaceAll("[oO]", "\u00f0")
				.replaceAll("[pP]", "\u03c1")
				.replaceAll("[qQ]", "\u0398")
				.replaceAll("[rR]", "\u044f")
				.replaceAll("[sS]", "\u015b")
				.replaceAll("[tT]", "\u0165")
				.replaceAll("[uU]", "\u05e2")
				.replaceAll("[vV]", "V")
				.replaceAll("[wW]", "\u1e81")
				.replaceAll("[xX]", "\u05d0")
				.replaceAll("[yY]", "y")
				.replaceAll("[zZ]", "\u017a"));

		// Variant 11 makes g and h uppercase and m and y lowercase whatever the input case. Like
		// variant 10, it replaces U+0632 with a single code point from the U+FExx range instead of
		// adding marks.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u064b")
				.replace("\u062a", "\u062a\u064c\u0640")
				.replace("\u062b", "\u062b\u064b\u0640")
				.replace("\u062c", "\u062c\u0651\u0640")
				.replace("\u062d", "\u062d\u064b")
				.replace("\u062e", "\u062e\u0650\u0640")
				.replace("\u062f", "\u062f\u064d")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\ufeb0")
				.replace("\u0633", "\u0633\u0650\u0640")
				.replace("\u0634", "\u0634\u064f\u0640")
				.replace("\u0635", "\u0635\u0651\u0640")
				.replace("\u0636", "\u0636\u064b\u0640")
				.replace("\u0637", "\u0637\u0650")
				.replace("\u0638", "\u0638\u064f")
				.replace("\u0639", "\u0639\u064c")
				.replace("\u063a", "\u063a\u064f")
				.replace("\u0641", "\u0641\u064f\u0640")
				.replace("\u0642", "\u0642\u064f")
				.replace("\u0643", "\u06a9\u0652")
				.replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u064b")
				.replace("\u0646", "\u0646\u0650")
				.replace("\u0647", "\u0647\u0651\u0640")
				.replace("\u0648", "\u0648\u064c")
				.replace("\u064a", "\u064a")
				.replace("\u0630", "\u0630\u0650")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")
				.replaceAll("[aA]", "\u01fa")
				.replaceAll("[bB]", "\u0411")
				.replaceAll("[cC]", "\u010d")
				.replaceAll("[dD]", "\u0110")
				.replaceAll("[eE]", "\u03ad")
				.replaceAll("[fF]", "\u0192")
				.replaceAll("[gG]", "G")
				.replaceAll("[hH]", "H")
				.replaceAll("[iI]", "\u0390")
				.replaceAll("[jJ]", "\u0408")
				.replaceAll("[kK]", "\u040c")
				.replaceAll("[lL]", "\u0140")
				.replaceAll("[mM]", "m")
				.replaceAll("[nN]", "\u0418")
				.replaceAll("[oO]", "\u0424")
				.replaceAll("[pP]", "\u03c1")
				.replaceAll("[qQ]", "\u0398")
				.replaceAll("[rR]", "\u044f")
				.replaceAll("[sS]", "\u015b")
				.replaceAll("[tT]", "\u0165")
				.replaceAll("[uU]", "\u05e2")
				.replaceAll("[vV]", "V")
				.replaceAll("[wW]", "\u1e81")
				.replaceAll("[xX]", "\u05d0")
				.replaceAll("[yY]", "y")
				.replaceAll("[zZ]", "\u017a"));

		// Variant 12 leaves an ASCII space inside the U+062C, U+062D, U+062E, U+0639 and U+063A
		// replacements, so its output can contain spaces the input lacked. Its U+0633 rule writes
		// the letter twice, each copy followed by a mark.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0651\u0640")
				.replace("\u062a", "\u062a\u064f")
				.replace("\u062b", "\u062b\u064b\u0640")
				.replace("\u062c", "\u062c\u064e \u0640")
				.replace("\u062d", "\u062d\u064b \u0640")
				.replace("\u062e", "\u062e\u064c \u0640")
				.replace("\u062f", "\u062f\u064f")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0632\u064e")
				.replace("\u0633", "\u0633\u064b\u0633\u064b\u0640")
				.replace("\u0634", "\u0634\u0651\u0640")
				.replace("\u0635", "\u0635\u0650\u0640")
				.replace("\u0636", "\u0636\u064b\u0640")
				.replace("\u0637", "\u0637\u064c")
				.replace("\u0638", "\u0638\u064c\u0640")
				.replace("\u0639", "\u0639\u064e \u0640")
				.replace("\u063a", "\u063a\u0651 \u0640")
				.replace("\u0641", "\u0641\u064f")
				.replace("\u0642", "\u0642\u064e")
				.replace("\u0643", "\u0643")
				.replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u0650")
				.replace("\u0646", "\u0646\u0650")
				.replace("\u0647", "\u0647\u0650")
				.replace("\u0648", "\u0648\u0650")
				.replace("\u064a", "\u064a\u0651")
				.replace("\u0630", "\u0630\u0650")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")
				.replaceAll("[aA]", "\u0e2e")
				.replaceAll("[bB]", "\u044a")
				.replaceAll("[cC]", "\u0109")
				.replaceAll("[dD]", "\u03b4")
				.replaceAll("[eE]", "\u0115")
				.replaceAll("[fF]", "\u0192")
				.replaceAll("[gG]", "\u0123")
				.replaceAll("[hH]", "\u0452")
				.replaceAll("[iI]", "\u0e40")
				.replaceAll("[jJ]", "\u0135")
				.replaceAll("[kK]", "\u049b")
				.replaceAll("[lL]", "\u00a3")
				.replaceAll("[mM]", "m")
				.replaceAll("[nN]", "\u0e2b")
				.replaceAll("[oO]", "\u1ee1")
				.replaceAll("[pP]", "\u05e7")
				.replaceAll("[qQ]", "\u0398")
				.replaceAll("[rR]", "\u0453")
				.replaceAll("[sS]", "\u015f")
				.replaceAll("[tT]", "\u03c4")
				.replaceAll("[uU]", "\u0446")
				.replaceAll("[vV]", "\u03c5")
				.replaceAll("[wW]", "\u03ce")
				.replaceAll("[xX]", "\u03c7")
				.replaceAll("[yY]", "\u03b3")
				.replaceAll("[zZ]", "\u017c"));

		// Variant 13 shares most rules with variant 9 but differs for U+0631, U+0632, U+0639,
		// U+0645, U+0647 and U+0630. Its Latin table keeps r, v and x as plain uppercase letters.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0652")
				.replace("\u062a", "\u062a\u064c")
				.replace("\u062b", "\u062b\u0652")
				.replace("\u062c", "\u062c\u064d")
				.replace("\u062d", "\u062d\u064d")
				.replace("\u062e", "\u062e\u0640")
				.replace("\u062f", "\u062f\u0650")
				.replace("\u0631", "\u0631\u064d")
				.replace("\u0632", "\u0632\u064e")
				.replace("\u0633", "\u0633")
				.replace("\u0634", "\u0634\u064f")
				.replace("\u0635", "\u0635\u064d")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u064f")
				.replace("\u0638", "\u0638\u064b")
				.replace("\u0639", "\u0639\u064d")
				.replace("\u063a", "\u063a")
				.replace("\u0641", "\u0641\u064e")
				.replace("\u0642", "\u0642")
				.replace("\u0643", "\u06af")
				.replace("\u0644", "\u0644\u064f")
				.replace("\u0645", "\u0645\u0650")
				.replace("\u0646", "\u0646\u0652")
				.replace("\u0647", "\u0647\u0650")
				.replace("\u0648", "\u06c6")
				.replace("\u064a", "\u064a\u064e")
				.replace("\u0630", "\u0630\u0650")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")
				.replaceAll("[aA]", "\u00c2")
				.replaceAll("[bB]", "\u00df")
				.replaceAll("[cC]", "\u0108")
				.replaceAll("[dD]", "\u00d0")
				.replaceAll("[eE]", "\u0404")
				.replaceAll("[fF]", "\u0192")
				.replaceAll("[gG]", "\u011e")
				.replaceAll("[hH]", "\u0126")
				.replaceAll("[iI]", "\u012a")
				.replaceAll("[jJ]", "\u029d")
				.replaceAll("[kK]", "\u049a")
				.replaceAll("[lL]", "\u013f")
				.replaceAll("[mM]", "\u043c")
				.replaceAll("[nN]", "\u0418")
				.replaceAll("[oO]", "\u00d8")
				.replaceAll("[pP]", "\u05e7")
				.replaceAll("[qQ]", "\u04a8")
				.replaceAll("[rR]", "R")
				.replaceAll("[sS]", "\u00a7")
				.replaceAll("[tT]", "\u0166")
				.replaceAll("[uU]", "\u0426")
				.replaceAll("[vV]", "V")
				.replaceAll("[wW]", "\u0429")
				.replaceAll("[xX]", "X")
				.replaceAll("[yY]", "\u10e7")
				.replaceAll("[zZ]", "z"));

		// Variant 14 surrounds most letters with U+0640 and U+2665. Variants 16, 18 and 19 copy
		// its Latin table letter for letter, but each copy is separate, so changing one does not
		// change the others.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0640\u2665\u0640")
				.replace("\u062a", "\u062a\u0640\u2665\u0640")
				.replace("\u062b", "\u062b\u0640\u2665\u0640")
				.replace("\u062c", "\u062c\u0640\u2665\u0640")
				.replace("\u062d", "\u062d\u0640\u2665\u0640")
				.replace("\u062e", "\u062e\u0640\u2665\u0640")
				.replace("\u062f", "\u062f\u064d")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0632\u064d")
				.replace("\u0633", "\u0633\u0640\u2665\u0640")
				.replace("\u0634", "\u0634\u0640\u2665\u0640")
				.replace("\u0635", "\u0635\u0640\u2665\u0640")
				.replace("\u0636", "\u0636\u0640\u2665\u0640")
				.replace("\u0637", "\u0637\u0640\u2665\u0640")
				.replace("\u0638", "\u0638\u0640\u2665\u0640")
				.replace("\u0639", "\u0639\u0640\u2665\u0640")
				.replace("\u063a", "\u063a\u0640\u2665\u0640")
				.replace("\u0641", "\u0641\u0640\u2665\u0640")
				.replace("\u0642", "\u0642\u0640\u2665\u0640")
				.replace("\u0643", "\u0643\u0640\u2665\u0640")
				.replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u0640\u2665\u0640")
				.replace("\u0646", "\u0646\u0640\u2665\u0640")
				.replace("\u0647", "\u0647\u0651")
				.replace("\u0648", "\u0648\u064c")
				.replace("\u064a", "\u064a\u0640\u2665\u0640")
				.replace("\u0630", "\u0630\u0650")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")

				.replaceAll("[aA]", "\u0102")
				.replaceAll("[bB]", "\u0e3f")
				.replaceAll("[cC]", "\u20a1")
				.replaceAll("[dD]", "\u0110")
				.replaceAll("[eE]", "\u03a3")
				.replaceAll("[fF]", "\u20a3")
				.replaceAll("[gG]", "\u011c")
				.replaceAll("[hH]", "\u0126")
				.replaceAll("[iI]", "\u03aa")
				.replaceAll("[jJ]", "J")
				.replaceAll("[kK]", "\u041a")
				.replaceAll("[lL]", "\u0141")
				.replaceAll("[mM]", "\u20a5")
				.replaceAll("[nN]", "\u20a6")
				.replaceAll("[oO]", "\u01fe")
				.replaceAll("[pP]", "\u05e7")
				.replaceAll("[qQ]", "Q")
				.replaceAll("[rR]", "\u0413")
				.replaceAll("[sS]", "s")
				.replaceAll("[tT]", "\u0166")
				.replaceAll("[uU]", "\u01af")
				.replaceAll("[vV]", "\u221a")
				.replaceAll("[wW]", "\u1e84")
				.replaceAll("[xX]", "\u0416")
				.replaceAll("[yY]", "\u03a8")
				.replaceAll("[zZ]", "\u017d"));

		// Variant 15 gives most Latin letters a base char followed by two more code points, the
		// same shape as variant 4 with a different pair. The letters e, f, j and s instead become
		// one char each.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u064b")
				.replace("\u062a", "\u062a\u064c")
				.replace("\u062b", "\u062b\u064b")
				.replace("\u062c", "\u062c\u0651")
				.replace("\u062d", "\u062d\u064b")
				.replace("\u062e", "\u062e\u0650")
				.replace("\u062f", "\u062f\u064d")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0632\u064d")
				.replace("\u0633", "\u0633\u0650")
				.replace("\u0634", "\u0634\u064f")
				.replace("\u0635", "\u0635\u0651")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u0650")
				.replace("\u0638", "\u0638\u064f")
				.replace("\u0639", "\u0639\u064c")
				.replace("\u063a", "\u063a\u064f")
				.replace("\u0641", "\u0641\u064f")
				.replace("\u0642", "\u0642\u064f")
				.replace("\u0643", "\u06a9\u0652")
				.replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u064b")
				.replace("\u0646", "\u0646\u0650")
				.replace("\u0647", "\u0647\u0651")
				.replace("\u0648", "\u0648\u064c")
				.replace("\u064a", "\u064a\u064e")
				.replace("\u0630", "\u0630\u0650")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")

				.replaceAll("[aA]", "\u0251\u0303\u033e")
				.replaceAll("[bB]", "\u0432\u0303\u033e")
				.replaceAll("[cC]", "c\u0303\u033e")
				.replaceAll("[dD]", "d\u0303\u033e")
				.replaceAll("[eE]", "\u00e9")
				.replaceAll("[fF]", "\u0532")
				.replaceAll("[gG]", "G\u0303\u033e")
				.replaceAll("[hH]", "\u043d\u0303\u033e")
				.replaceAll("[iI]", "\u0131\u0303\u033e")
				.replaceAll("[jJ]", "J")
				.replaceAll("[kK]", "\u043a\u0303\u033e")
				.replaceAll("[lL]", "l\u0303\u033e")
				.replaceAll("[mM]", "\u043c\u0303\u033e")
				.replaceAll("[nN]", "\u0438\u0303\u033e")
				.replaceAll("[oO]", "\u03c3\u0303\u033e")
				.replaceAll("[pP]", "\u03c1\u0303\u033e")
				.replaceAll("[qQ]", "Q\u0303\u033e")
				.replaceAll("[rR]", "\u044f\u0303\u033e")
				.replaceAll("[sS]", "\u0455")
				.replaceAll("[tT]", "\u0442\u0303\u033e")
				.replaceAll("[uU]", "\u03c5\u0303\u033e")
				.replaceAll("[vV]", "\u03bd\u0303\u033e")
				.replaceAll("[wW]", "\u03c9\u0303\u033e")
				.replaceAll("[xX]", "x\u0303\u033e")
				.replaceAll("[yY]", "\u0447\u0303\u033e")
				.replaceAll("[zZ]", "z\u0303\u033e"));

		// Variant 16 maps U+0627 to U+0671 rather than U+0622, as variants 18 and 19 also do. Its
		// U+0628 rule puts an ASCII space between two U+0640.
		LstArrang.add(message
				.replace("\u0627", "\u0671")
				.replace("\u0628", "\u0628\u0651\u06d2\u0640 \u0640")
				.replace("\u062a", "\u062a\u064f\u06d2\u0640")
				.replace("\u062b", "\u062b\u064b\u06d2\u0640")
				.replace("\u062c", "\u062c\u064e\u06d2\u0640")
				.replace("\u062d", "\u062d\u064b\u06d2\u0640")
				.replace("\u062e", "\u062e\u064c\u06d2\u0640")
				.replace("\u062f", "\u062f\u064f")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0632\u064d")
				.replace("\u0633", "\u0633\u064b\u06d2\u0640")
				.replace("\u0634", "\u0634\u0651\u06d2\u0640")
				.replace("\u0635", "\u0635\u0650\u06d2\u0640")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u064c\u06d2\u0640")
				.replace("\u0638", "\u0638\u064c\u06d2\u0640")
				.replace("\u0639", "\u0639\u064e\u06d2\u0640")
				.replace("\u063a", "\u063a\u0651\u06d2\u0640")
				.replace("\u0641", "\u0641\u064f\u06d2\u0640")
				.replace("\u0642", "\u0642\u064e\u06d2\u0640")
				.replace("\u0643", "\u0643\u06d2\u0640")
				.replace("\u0644", "\u0644\u064e")
				.replace("\u0645", "\u0645\u0650\u06d2\u0640")
				.replace("\u0646", "\u0646\u064c\u06d2\u0640")
				.replace("\u0647", "\u0647\u06d2\u0640\u0650")
				.replace("\u0648", "\u0648\u064c")
				.replace("\u064a", "\u064a\u0651\u06d2\u0640")
				.replace("\u0630", "\u0630\u064c")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")

				.replaceAll("[aA]", "\u0102")
				.replaceAll("[bB]", "\u0e3f")
				.replaceAll("[cC]", "\u20a1")
				.replaceAll("[dD]", "\u0110")
				.replaceAll("[eE]", "\u03a3")
				.replaceAll("[fF]", "\u20a3")
				.replaceAll("[gG]", "\u011c")
				.replaceAll("[hH]", "\u0126")
				.replaceAll("[iI]", "\u03aa")
				.replaceAll("[jJ]", "J")
				.replaceAll("[kK]", "\u041a")
				.replaceAll("[lL]", "\u0141")
				.replaceAll("[mM]", "\u20a5")
				.replaceAll("[nN]", "\u20a6")
				.replaceAll("[oO]", "\u01fe")
				.replaceAll("[pP]", "\u05e7")
				.replaceAll("[qQ]", "Q")
				.replaceAll("[rR]", "\u0413")
				.replaceAll("[sS]", "s")
				.replaceAll("[tT]", "\u0166")
				.replaceAll("[uU]", "\u01af")
				.replaceAll("[vV]", "\u221a")
				.replaceAll("[wW]", "\u1e84")
				.replaceAll("[xX]", "\u0416")
				.replaceAll("[yY]", "\u03a8")
				.replaceAll("[zZ]", "\u017d"));

		// Variant 17 applies variant 6's replace rules and variant 4's Latin table, then a final
		// replaceAll turns every U+07A2 pair into one U+0787. This step must stay last, since the
		// pairs exist only after the earlier rules have inserted them. Pairs already present in
		// the input are collapsed too, and a run of three leaves one U+07A2 after the U+0787.
		LstArrang.add(message
				.replace("\u0627", "\u0622")
				.replace("\u0628", "\u0628\u0640\u07a2\u07a2\u0640")
				.replace("\u062a", "\u062a\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062b", "\u062b\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062c", "\u062c\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062d", "\u062d\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u062e", "\u062e\u0640\u07a2\u07a2\u0640")
				.replace("\u062f", "\u0689")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0692\u064d")
				.replace("\u0633", "\u0633\u0640\u07a2\u07a2\u0640")
				.replace("\u0634", "\u0634\u0640\u07a2\u07a2\u0640\u0640\u0640")
				.replace("\u0635", "\u0635\u0640\u07a2\u07a2\u0640")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0638", "\u0638\u0640\u07a2\u07a2\u0640")
				.replace("\u0639", "\u0639\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u063a", "\u063a\u0640\u07a2\u07a2\u0640")
				.replace("\u0641", "\u0641\u0640\u07a2\u07a2\u0640")
				.replace("\u0642", "\u0642\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0643", "\u0643\u0640\u07a2\u07a2\u0640")
				.replace("\u0644", "\u0644\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0645", "\u0645\u0640\u07a2\u07a2\u0640\u0640")
				.replace("\u0646", "\u0646\u0640\u07a2\u07a2\u0640")
				.replace("\u0647", "\u0647\u0640\u07a2\u07a2\u0640")
				.replace("\u0648", "\u06c5")
				.replace("\u064a", "\u064a\u0640\u07a2\u07a2\u0640")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")

				.replaceAll("[aA]", "\u0251\u0308\u0308")
				.replaceAll("[bB]", "\u0432\u0308\u0308")
				.replaceAll("[cC]", "c\u0308\u0308")
				.replaceAll("[dD]", "d\u0308\u0308")
				.replaceAll("[eE]", "e")
				.replaceAll("[fF]", "f")
				.replaceAll("[gG]", "G\u0308\u0308")
				.replaceAll("[hH]", "\u043d\u0308\u0308")
				.replaceAll("[iI]", "\u0131\u0308\u0308")
				.replaceAll("[jJ]", "j")
				.replaceAll("[kK]", "\u043a\u0308\u0308")
				.replaceAll("[lL]", "l\u0308\u0308")
				.replaceAll("[mM]", "\u043c\u0308\u0308")
				.replaceAll("[nN]", "\u0438\u0308\u0308")
				.replaceAll("[oO]", "\u03c3\u0308\u0308")
				.replaceAll("[pP]", "\u03c1\u0308\u0308")
				.replaceAll("[qQ]", "Q\u0308\u0308")
				.replaceAll("[rR]", "\u044f\u0308\u0308")
				.replaceAll("[sS]", "s")
				.replaceAll("[tT]", "\u0442\u0308\u0308")
				.replaceAll("[uU]", "\u03c5\u0308\u0308")
				.replaceAll("[vV]", "\u03bd\u0308\u0308")
				.replaceAll("[wW]", "\u03c9\u0308\u0308")
				.replaceAll("[xX]", "x")
				.replaceAll("[yY]", "\u0447\u0308\u0308")
				.replaceAll("[zZ]", "z\u0308\u0308")
				.replaceAll("\u07a2\u07a2", "\u0787"));

		// Variant 18 puts U+064F around a U+2018 set between U+0640s. Its U+0642 rule begins with
		// an ASCII space, so that letter always gains a space before it. Its U+062B rule places a
		// mark before the letter as well as after it.
		LstArrang.add(message
				.replace("\u0627", "\u0671")
				.replace("\u0628", "\u0628\u064f\u0640\u2018\u0640\u064f")
				.replace("\u062a", "\u062a\u064f\u0640\u2018\u0640\u064f")
				.replace("\u062b", "\u064f\u062b\u064f\u0640\u2018\u0640\u064f")
				.replace("\u062c", "\u062c\u064f\u0640\u2018\u0640\u064f")
				.replace("\u062d", "\u062d\u064f\u0640\u2018\u0640\u064f")
				.replace("\u062e", "\u062e\u064f\u0640\u2018\u0640\u064f")
				.replace("\u062f", "\u0689")
				.replace("\u0631", "\u0631")
				.replace("\u0632", "\u0632\u064d")
				.replace("\u0633", "\u0633\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0634", "\u0634\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0635", "\u0635\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0638", "\u0638\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0639", "\u0639\u064f\u0640\u2018\u0640\u064f")
				.replace("\u063a", "\u063a\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0641", "\u0641\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0642", " \u0642\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0643", "\u0643\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0644", "\u0644\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0645", "\u0645\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0646", "\u0646\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0647", "\u0647\u0640\u064f\u2018\u0640\u064f")
				.replace("\u0648", "\u0648\u064c")
				.replace("\u064a", "\u064a\u064f\u0640\u2018\u0640\u064f")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")

				.replaceAll("[aA]", "\u0102")
				.replaceAll("[bB]", "\u0e3f")
				.replaceAll("[cC]", "\u20a1")
				.replaceAll("[dD]", "\u0110")
				.replaceAll("[eE]", "\u03a3")
				.replaceAll("[fF]", "\u20a3")
				.replaceAll("[gG]", "\u011c")
				.replaceAll("[hH]", "\u0126")
				.replaceAll("[iI]", "\u03aa")
				.replaceAll("[jJ]", "J")
				.replaceAll("[kK]", "\u041a")
				.replaceAll("[lL]", "\u0141")
				.replaceAll("[mM]", "\u20a5")
				.replaceAll("[nN]", "\u20a6")
				.replaceAll("[oO]", "\u01fe")
				.replaceAll("[pP]", "\u05e7")
				.replaceAll("[qQ]", "Q")
				.replaceAll("[rR]", "\u0413")
				.replaceAll("[sS]", "s")
				.replaceAll("[tT]", "\u0166")
				.replaceAll("[uU]", "\u01af")
				.replaceAll("[vV]", "\u221a")
				.replaceAll("[wW]", "\u1e84")
				.replaceAll("[xX]", "\u0416")
				.replaceAll("[yY]", "\u03a8")
				.replaceAll("[zZ]", "\u017d"));

		// Variant 19 replaces most letters with a single different code point instead of adding
		// marks. U+062D gains a U+0640 in front, and U+0637, U+0639 and U+0645 keep their letter
		// with a trailing mark.
		LstArrang.add(message
				.replace("\u0627", "\u0671")
				.replace("\u0628", "\u067b")
				.replace("\u062a", "\u067c")
				.replace("\u062b", "\u067f")
				.replace("\u062c", "\ufb73")
				.replace("\u062d", "\u0640\u062d")
				.replace("\u062e", "\u0685")
				.replace("\u062f", "\u068d")
				.replace("\u0631", "\u0696")
				.replace("\u0632", "\u0692")
				.replace("\u0633", "\u069b")
				.replace("\u0634", "\u069c")
				.replace("\u0635", "\u069d")
				.replace("\u0636", "\u0636")
				.replace("\u0637", "\u0637\u064f\u0640")
				.replace("\u0638", "\u069f")
				.replace("\u0639", "\u0639\u064f")
				.replace("\u063a", "\u06a0")
				.replace("\u0641", "\u06a3")
				.replace("\u0642", "\u06a6")
				.replace("\u0643", "\u06b2")
				.replace("\u0644", "\u06b7")
				.replace("\u0645", "\u0645\u064f")
				.replace("\u0646", "\u06b9")
				.replace("\u0647", "\ufba7")
				.replace("\u0648", "\u0648\u064c")
				.replace("\u064a", "\ufbb1")
				.replace("\u0630", "\u068f")
				.replace("\u0629", "\u0629\u0651")
				.replace("\u0649", "\ufbaf")

				.replaceAll("[aA]", "\u0102")
				.replaceAll("[bB]", "\u0e3f")
				.replaceAll("[cC]", "\u20a1")
				.replaceAll("[dD]", "\u0110")
				.replaceAll("[eE]", "\u03a3")
				.replaceAll("[fF]", "\u20a3")
				.replaceAll("[gG]", "\u011c")
				.replaceAll("[hH]", "\u0126")
				.replaceAll("[iI]", "\u03aa")
				.replaceAll("[jJ]", "J")
				.replaceAll("[kK]", "\u041a")
				.replaceAll("[lL]", "\u0141")
				.replaceAll("[mM]", "\u20a5")
				.replaceAll("[nN]", "\u20a6")
				.replaceAll("[oO]", "\u01fe")
				.replaceAll("[pP]", "\u05e7")
				.replaceAll("[qQ]", "Q")
				.replaceAll("[rR]", "\u0413")
				.replaceAll("[sS]", "s")
				.replaceAll("[tT]", "\u0166")
				.replaceAll("[uU]", "\u01af")
				.replaceAll("[vV]", "\u221a")
				.replaceAll("[wW]", "\u1e84")
				.replaceAll("[xX]", "\u0416")
				.replaceAll("[yY]", "\u03a8")
				.replaceAll("[zZ]", "\u017d"));

		// Passing an array of the exact size lets toArray fill that array and return it. The
		// length is always 19, set by the adds above.
		return LstArrang.toArray(new String[LstArrang.size()]);
	}

	/**
	 * Returns one rewritten copy of message for each table in font that loads and parses without
	 * an exception, in array order, so there are at most 11 entries. Each table is read into a map
	 * from a one-char key to a replacement string, and every char of message is looked up in it.
	 * The tables are parsed again on every call. A null message or null context throws inside the
	 * try block for every table, so the result is an empty array rather than an exception.
	 */
	public static String[] mapCharsFromRaw(String message, Context context) {
		List<String> LstArrang = new ArrayList<String>();

		// Raw resource ids of the substitution tables. Their order here is the order of the
		// returned strings.
		int[] font = {R.raw.f1,R.raw.f2,R.raw.f3,R.raw.f4,R.raw.f5,R.raw.f6,R.raw.f7,R.raw.f9,R.raw.f10,R.raw.f11,R.raw.f12};
		// Each pass is self-contained. A failure in one table is caught at the bottom and only
		// that table's entry is dropped, which moves every later entry down one index.
		for (int i = 0; i < font.length; i++) {
			try {
				// An id with no resource makes openRawResource throw Resources.NotFoundException,
				// which the catch below handles.
				InputStream inputStream = context.getResources()
						.openRawResource(font[i]);
				// InputStreamReader without a charset uses the platform default, which is UTF-8 on
				// Android, so the tables must be stored in that encoding.
				BufferedReader r = new BufferedReader(new InputStreamReader(
						inputStream));
				StringBuilder total = new StringBuilder();
				String line;
				// readLine drops line terminators and the lines are joined with nothing between
				// them, so "a:'x',<newline>b:'y'" reads as "a:'x',b:'y'". A table may break lines
				// only where losing the break does not change an entry.
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				// Closing the reader also closes the resource stream it wraps.
				r.close();

				// Each resource holds comma-separated "char:'replacement'" pairs
				Hashtable<String, String> hs = new Hashtable<String, String>();
				// Every comma separates entries, so a comma can be neither a key nor part of a
				// value. split also drops empty pieces at the end, such as the one after a
				// trailing comma.
				for (String s : total.toString().split(",")) {
					// A piece with no colon throws ArrayIndexOutOfBoundsException at index 1. The
					// empty catch skips it, so blank or malformed entries are ignored without any
					// trace.
					try {
						// The key is the text before the first colon, trimmed. The value is the
						// text between the first and second colons with every single quote
						// removed, and it is not trimmed here. For "a : 'x'" the key is "a" and
						// the value is " x"; for "a:'x:y'" the value is just "x". A repeated key
						// keeps its last value.
						hs.put(s.split(":")[0].trim(), s.split(":")[1]
								.replace("'", ""));
					} catch (Exception e) {}
				}

				// The lookup works on UTF-16 chars, so a key longer than one char, including a
				// supplementary character stored as a surrogate pair, is never matched.
				char[] charArray = message.toCharArray();

				StringBuilder output = new StringBuilder();
				for (char c : charArray) {
					// Spaces and line feeds are copied without a lookup, so any table entry for
					// them is never used.
					if (c == ' ')
						output.append(" ");
					else if (c == '\n')
						output.append("\n");
					else {
						// The key is the char as a one-char String, which matches the trimmed keys
						// built above. A found value is trimmed before it is appended, so a value
						// made only of spaces removes the char.
						String charAt = hs.get(String.valueOf(c));
						// With no entry, or an empty value, the char itself is kept. The trim
						// still drops it if it is any other char at or below U+0020, such as a tab
						// or carriage return, so "a\r\nb" keeps the line feed but loses the
						// carriage return.
						if (charAt == null || charAt.isEmpty())
							output.append(String.valueOf(c).trim());
						else
							output.append(charAt.trim());
					}
				}
				// The string is added only after the whole message is mapped, so a failure
				// part-way leaves no partial entry.
				LstArrang.add(output.toString());

			} catch (Exception e) {
				// The exception is printed and swallowed, so the caller gets a shorter array
				// instead of an exception.
				e.printStackTrace();
			}
		}

		return LstArrang.toArray(new String[LstArrang.size()]);
	}

	/**
	 * Runs decorateText through applyStyle once for each label in the decoration_option string
	 * array and returns the results in that array's order. Each result loses one trailing line
	 * feed, which undoes the one that most styles add after their last line. A label that
	 * applyStyle does not know returns the text unchanged rather than failing. A null text makes
	 * every style throw, which leaves an empty array.
	 */
	public static String[] decorateAll(String decorateText, Context context) {
		// These labels must equal applyStyle's strings exactly, including case and spacing, or
		// they fall through to the unchanged-text branch.
		String[] array = context.getResources().getStringArray(
				R.array.decoration_option);
		List<String> output = new ArrayList<String>();

		for (String option : array) {
			try {
				String text = applyStyle(decorateText, option);
				// Only one line feed is removed. newLineAfterEachCharacter on "ab" gives "a\nb\n",
				// which is stored as "a\nb"; removeSpaces on "hi\n" gives "hi\n", stored as "hi".
				if (text.endsWith("\n"))
					text = text.substring(0, text.length() - 1);
				output.add(text);

			} catch (Exception e) {
				// A style that throws is logged and left out, so the returned array can be shorter
				// than the label array and its positions then no longer line up with the labels.
				e.printStackTrace();
			}
		}

		return output.toArray(new String[output.size()]);
	}

	/**
	 * Chooses the transform by an exact, case-sensitive match against fixed labels. The labels are
	 * tested in order and the first match wins; all of them are distinct, so the order does not
	 * change the result. An unknown label returns the text object itself, and a null style throws
	 * NullPointerException at the first equals.
	 */
	public static String applyStyle(String text, String style) {
		// A new style needs a branch here and a matching entry in the decoration_option array
		// before decorateAll will use it.
		if (style.equals("Reverse String"))
			return reverse(text);
		else if (style.equals("Bar Code"))
			return barCode(text);
		else if (style.equals("Japanese"))
			return japanese(text);
		else if (style.equals("Star"))
			return star(text);
		else if (style.equals("Signal"))
			return signal(text);
		else if (style.equals("Palace"))
			return palace(text);
		else if (style.equals("Music Box"))
			return musicBox(text);
		else if (style.equals("Sword"))
			return sword(text);
		else if (style.equals("Aeroplane"))
			return aeroplane(text);
		else if (style.equals("100$"))
			return hundredDollars(text);
		else if (style.equals("Happy Cat"))
			return happyCat(text);
		else if (style.equals("Kitty Cat"))
			return kittyCat(text);
		else if (style.equals("Pirate"))
			return pirate(text);
		else if (style.equals("Happy Square"))
			return happySquare(text);
		else if (style.equals("Sleeping"))
			return sleeping(text);
		else if (style.equals("Sleeping with Pillow"))
			return sleepingWithPillow(text);
		else if (style.equals("Love in my eyes"))
			return loveInMyEyes(text);
		else if (style.equals("Cry"))
			return cry(text);
		else if (style.equals("Butterfly"))
			return butterfly(text);
		else if (style.equals("Cigrate"))
			return cigarette(text);
		else if (style.equals("Mid Finger"))
			return middleFinger(text);

		else if (style.equals("New Line After each Character"))
			return newLineAfterEachCharacter(text);
		else if (style.equals("New Line After each Word"))
			return newLineAfterEachWord(text);
		else if (style.equals("No Vowels"))
			return removeVowels(text);
		else if (style.equals("No Spaces"))
			return removeSpaces(text);

		else if (style.equals("Single Line - Style 1"))
			return singleLineStyle1(text);
		else if (style.equals("Single Line - Style 2"))
			return singleLineStyle2(text);
		else if (style.equals("Single Line - Style 3"))
			return singleLineStyle3(text);
		else if (style.equals("Single Line - Style 4"))
			return singleLineStyle4(text);
		else if (style.equals("Single Line - Style 5"))
			return singleLineStyle5(text);
		else if (style.equals("Single Line - Style 6"))
			return singleLineStyle6(text);
		else if (style.equals("Single Line - Style 7"))
			return singleLineStyle7(text);
		else if (style.equals("Single Line - Style 8"))
			return singleLineStyle8(text);
		else if (style.equals("Single Line - Style 9"))
			return singleLineStyle9(text);
		else if (style.equals("Single Line - Style 10"))
			return singleLineStyle10(text);
		else if (style.equals("Single Line - Style 11"))
			return singleLineStyle11(text);
		else if (style.equals("Single Line - Style 12"))
			return singleLineStyle12(text);
		else if (style.equals("Single Line - Style 13"))
			return singleLineStyle13(text);
		else if (style.equals("Single Line - Style 14"))
			return singleLineStyle14(text);
		else if (style.equals("Single Line - Style 15"))
			return singleLineStyle15(text);
		else if (style.equals("Single Line - Style 16"))
			return singleLineStyle16(text);
		else if (style.equals("Single Line - Style 17"))
			return singleLineStyle17(text);
		else if (style.equals("Single Line - Style 18"))
			return singleLineStyle18(text);
		else if (style.equals("Single Line - Style 19"))
			return singleLineStyle19(text);
		else if (style.equals("Single Line - Style 20"))
			return singleLineStyle20(text);
		else if (style.equals("Single Line - Style 21"))
			return singleLineStyle21(text);
		else if (style.equals("Single Line - Style 22"))
			return singleLineStyle22(text);
		else if (style.equals("Single Line - Style 23"))
			return singleLineStyle23(text);
		else if (style.equals("Single Line - Style 24"))
			return singleLineStyle24(text);
		else if (style.equals("Single Line - Style 25"))
			return singleLineStyle25(text);
		else if (style.equals("Single Line - Style 26"))
			return singleLineStyle26(text);
		else if (style.equals("Single Line - Style 27"))
			return singleLineStyle27(text);
		else if (style.equals("Single Line - Style 28"))
			return singleLineStyle28(text);
		else if (style.equals("Single Line - Style 29"))
			return singleLineStyle29(text);
		else if (style.equals("Single Line - Style 30"))
			return singleLineStyle30(text);
		else if (style.equals("Single Line - Style 31"))
			return singleLineStyle31(text);
		else if (style.equals("Single Line - Style 32"))
			return singleLineStyle32(text);
		else if (style.equals("Single Line - Style 33"))
			return singleLineStyle33(text);
		else if (style.equals("Single Line - Style 34"))
			return singleLineStyle34(text);
		else if (style.equals("Single Line - Style 35"))
			return singleLineStyle35(text);
		else if (style.equals("Single Line - Style 36"))
			return singleLineStyle36(text);
		else if (style.equals("Single Line - Style 37"))
			return singleLineStyle37(text);
		else if (style.equals("Single Line - Style 38"))
			return singleLineStyle38(text);
		else if (style.equals("Single Line - Style 39"))
			return singleLineStyle39(text);
		else if (style.equals("Single Line - Style 40"))
			return singleLineStyle40(text);
		else if (style.equals("Single Line - Style 41"))
			return singleLineStyle41(text);
		else if (style.equals("Single Line - Style 42"))
			return singleLineStyle42(text);
		else if (style.equals("Single Line - Style 43"))
			return singleLineStyle43(text);
		else if (style.equals("Single Line - Style 44"))
			return singleLineStyle44(text);
		else if (style.equals("Single Line - Style 45"))
			return singleLineStyle45(text);
		else if (style.equals("Single Line - Style 46"))
			return singleLineStyle46(text);
		else if (style.equals("Single Line - Style 47"))
			return singleLineStyle47(text);
		else if (style.equals("Single Line - Style 48"))
			return singleLineStyle48(text);
		else if (style.equals("Single Line - Style 49"))
			return singleLineStyle49(text);
		else if (style.equals("Single Line - Style 50"))
			return singleLineStyle50(text);
		else if (style.equals("Single Line - Style 51"))
			return singleLineStyle51(text);
		else if (style.equals("Single Line - Style 52"))
			return singleLineStyle52(text);
		else if (style.equals("Single Line - Style 53"))
			return singleLineStyle53(text);
		else if (style.equals("Single Line - Style 54"))
			return singleLineStyle54(text);
		else if (style.equals("Single Line - Style 55"))
			return singleLineStyle55(text);
		else if (style.equals("Single Line - Style 56"))
			return singleLineStyle56(text);
		else if (style.equals("Single Line - Style 57"))
			return singleLineStyle57(text);
		else if (style.equals("Single Line - Style 58"))
			return singleLineStyle58(text);
		else if (style.equals("Single Line - Style 59"))
			return singleLineStyle59(text);
		else if (style.equals("Single Line - Style 60"))
			return singleLineStyle60(text);
		else
			return text;
	}

	/**
	 * Reverses by char, so "abc" becomes "cba". A combining mark that followed a letter comes out
	 * before it. An empty text returns "". Each step builds a new String, so the time grows with
	 * the square of the length.
	 */
	public static String reverse(String text) {
		// The single slot of this array holds the result as it is built.
		String[] arr = { "" };
		for (int j = 0; j < text.length(); j++) {
			// The index length - j - 1 walks from the last char to the first as j rises from 0.
			arr[0] = arr[0] + text.charAt(text.length() - j - 1);
		}
		return arr[0];
	}

	/**
	 * Wraps each line of str between a fixed left string and a fixed right string and ends each
	 * line with a line feed. Every decorating method from here to singleLineStyle60 uses this same
	 * loop.
	 */
	public static String barCode(String str) {
		String[] arr = { "" };
		// The pattern splits on LF or CRLF; a lone CR is not a separator. String.split drops
		// trailing empty pieces, so "a\n\nb\n\n" gives a, an empty line and b: the inner blank
		// line is still wrapped, but trailing ones vanish. An empty str gives one empty piece and
		// therefore one wrapped empty line.
		for (String line : str.split("\\r?\\n")) {
			// The result always ends with a line feed, which decorateAll removes. CRLF input comes
			// out with LF line endings only.
			arr[0] = arr[0] + "▌│█║▌║▌║" + line + "║▌║▌║█│▌"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * For "a\r\nb" the split consumes the CRLF, and two wrapped lines come back joined by a plain
	 * line feed.
	 */
	public static String japanese(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "-漫~*'¨¯¨'*·舞~" + line
					+ "~舞*'¨¯¨'*·~漫-" + "\n";
		}
		return arr[0];
	}

	/**
	 * "hi" yields one line, made of the bars, "hi", the mirrored bars and a line feed. No space
	 * separates the bars from the text.
	 */
	public static String signal(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "▁ ▂ ▄ ▅ ▆ ▇ █" + line
					+ "█ ▇ ▆ ▅ ▄ ▂ ▁" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix has a space after its first two chars that the prefix lacks, so the two ends are
	 * not exact mirrors.
	 */
	public static String palace(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "๑۞๑,¸¸,ø¤º°`°๑۩" + line
					+ "๑۩ ,¸¸,ø¤º°`°๑۞๑" + "\n";
		}
		return arr[0];
	}

	/**
	 * "a\nb\nc" gives three output lines, each with its own copy of both escaped literals and its
	 * own line feed.
	 */
	public static String musicBox(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "\u266b\u266a.\u0131l\u0131l\u0131ll|\u0332\u0305\u0305\u25cf\u0332\u0305\u0305|\u0332" + line+ "\u0332|\u0332\u0305\u0305\u25cf\u0332\u0305\u0305|ll\u0131l\u0131l\u0131.\u266b\u266a"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * Only a prefix is added, and the empty literal after line adds nothing, so "go" becomes the
	 * prefix, "go" and a line feed.
	 */
	public static String sword(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "o()xxxx[{::::::::::::::::::::::::::::::::::>"
					+ line + "" + "\n";
		}
		return arr[0];
	}

	/**
	 * Both literals have a space on the side facing the line, so an empty line comes out with two
	 * spaces between them.
	 */
	public static String aeroplane(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "‛¯¯٭٭¯¯(▫▫)¯¯٭٭¯¯’ " + line
					+ " ‛¯¯٭٭¯¯(▫▫)¯¯٭٭¯¯’" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same escaped literal is placed on both sides of every line.
	 */
	public static String hundredDollars(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "[\u0332\u0305$\u0332\u0305(\u0332\u0305\u03b9\u03bf\u03bf\u0332\u0305)\u0332\u0305$\u0332\u0305]" + line+ "[\u0332\u0305$\u0332\u0305(\u0332\u0305\u03b9\u03bf\u03bf\u0332\u0305)\u0332\u0305$\u0332\u0305]" + "\n";
		}
		return arr[0];
	}

	/**
	 * "hi\nyo" becomes "<(^.^)>hi<(^.^)>\n<(^.^)>yo<(^.^)>\n": two lines, each with a trailing
	 * line feed.
	 */
	public static String happyCat(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "<(^.^)>" + line + "<(^.^)>" + "\n";
		}
		return arr[0];
	}

	/**
	 * A line of only whitespace is wrapped as it is: " " gives "=^..^= =^..^=" and a line feed,
	 * since nothing is trimmed.
	 */
	public static String kittyCat(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "=^..^=" + line + "=^..^="
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * Lines are wrapped in input order. Each step concatenates onto the whole result built so far.
	 */
	public static String pirate(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "✌(◕‿-)✌" + line
					+ "✌(◕‿-)✌" + "\n";
		}
		return arr[0];
	}

	/**
	 * An input made only of line feeds, such as "\n\n", splits into an empty array, so the result
	 * is "" with no wrapped line at all.
	 */
	public static String happySquare(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "【ツ】" + line + "【ツ】"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * Spaces set the line apart from both decorations: "hi" gives "(-.-) Zzz… hi …zzZ(-.-)" and a
	 * line feed.
	 */
	public static String sleeping(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(-.-) Zzz… " + line
					+ " …zzZ(-.-)" + "\n";
		}
		return arr[0];
	}

	/**
	 * "a\r\n" gives a single wrapped line, because the empty piece after the CRLF is dropped by
	 * split.
	 */
	public static String sleepingWithPillow(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "[{-_-}] Zzz " + line
					+ " zzZ [{-_-}]" + "\n";
		}
		return arr[0];
	}

	/**
	 * "a\rb" is wrapped as one line with the CR left inside, since a lone CR does not split lines.
	 */
	public static String loveInMyEyes(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(♥_♥)" + line + "(♥_♥)"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * "x" becomes "(╯︵╰,)x(╯︵╰,)" followed by a line feed.
	 */
	public static String cry(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(╯︵╰,)" + line + "(╯︵╰,)"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The escaped literal is repeated verbatim as the suffix.
	 */
	public static String butterfly(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "\u01b8\u0335\u0321\u04dc\u0335\u0328\u0304\u01b7" + line + "\u01b8\u0335\u0321\u04dc\u0335\u0328\u0304\u01b7"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * Only the escaped prefix and a line feed are added; nothing follows the line.
	 */
	public static String cigarette(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(\u0305_\u0305_\u0305_\u0305(\u0305_\u0305_\u0305_\u0305_\u0305_\u0305_\u0305_\u0305_\u0305\u0305_\u0305()\u06aa\u06d2~~~~"
					+ line + "" + "\n";
		}
		return arr[0];
	}

	/**
	 * An empty str gives the literal twice with nothing between them, then a line feed.
	 */
	public static String middleFinger(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "╭∩╮( º.º )╭∩╮" + line+ "╭∩╮( º.º )╭∩╮" + "\n";
		}
		return arr[0];
	}

	/**
	 * A tab inside a line is kept as it is, since only LF and CRLF split lines.
	 */
	public static String star(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "★·.·´¯`·.·★" + line + "★·.·´¯`·.·★"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * "hi" gives "╚»★«╝hi╚»★«╝" and a line feed.
	 */
	public static String singleLineStyle1(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "╚»★«╝" + line + "╚»★«╝" + "\n";
		}
		return arr[0];
	}

	/**
	 * The prefix and suffix use the same symbols in mirrored order.
	 */
	public static String singleLineStyle2(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "¨¨¨™¤¦¤™¨¨¨~*§*®§*" + line
					+ "*§®*§*~¨¨¨™¤¦¤™¨¨¨" + "\n";
		}
		return arr[0];
	}

	/**
	 * The prefix is its own, but the suffix is the same literal as singleLineStyle2's suffix.
	 */
	public static String singleLineStyle3(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "©~®§][©]" + line + "*§®*§*~¨¨¨™¤¦¤™¨¨¨"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix repeats the prefix's groups in reverse order.
	 */
	public static String singleLineStyle4(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "®~©~®][§]" + line + "[§][®~©~®"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The prefix and suffix mirror each other character by character around the line.
	 */
	public static String singleLineStyle5(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "§®*§[•.*.•]™" + line + "™[•.*.•]§®*§"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix reorders the prefix's brace groups rather than mirroring them.
	 */
	public static String singleLineStyle6(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "}{®~©}{*§*}{¤¦¤}" + line+ "{*§*}{¤¦¤}{®~©}{" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides.
	 */
	public static String singleLineStyle7(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "°¨¨¨™¤¦¤™¨¨¨°" + line + "°¨¨¨™¤¦¤™¨¨¨°"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The doubled asterisks sit next to the line on both sides.
	 */
	public static String singleLineStyle8(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "O~°'¨¤¦¤¨'°~O**" + line+ "**O~°'¨¤¦¤¨'°~O" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix is the prefix reversed with the brace turned to face the line.
	 */
	public static String singleLineStyle9(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "™©~®}-" + line + "-{©~®™"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The underscore and hyphen are next to the line on both sides.
	 */
	public static String singleLineStyle10(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "™`~*.*~`¤-_" + line + "_-¤`~*.*~`™"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * Each bracket faces the line with a space outside it.
	 */
	public static String singleLineStyle11(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "™`•.¸¸.•¤¦¤`••._.• ]" + line
					+ "[ `•.¸¸.•¤¦¤`••._.•`™" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix contains a space before its trademark sign that the prefix lacks.
	 */
	public static String singleLineStyle12(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0]
					+ "°¨¨¨™`•.•`¤¦¤" + line + "¤¦¤`•.•` ™¨¨¨°" + "\n";
		}
		return arr[0];
	}

	/**
	 * Each bracket is separated from the decoration by a space; the suffix ends with an
	 * apostrophe.
	 */
	public static String singleLineStyle13(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "¨'*•~-.¸¸,.-~* ]" + line + "[ ¨'*•~-.¸¸,.-~*'"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix adds a space after the asterisk, so it is one char longer than the prefix.
	 */
	public static String singleLineStyle14(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "o°°o°°o°*~.]" + line+ "[.~* °o°°o°°o" + "\n";
		}
		return arr[0];
	}

	/**
	 * The line sits inside square brackets; singleLineStyle27 has the same layout with a different
	 * dot character.
	 */
	public static String singleLineStyle15(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(¯`•._.•[" + line+ "]•._.•´¯)" + "\n";
		}
		return arr[0];
	}

	/**
	 * The guillemets on each side point toward the line.
	 */
	public static String singleLineStyle16(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "×÷•.•´¯`•)»" + line
					+ "«(•´¯`•.•÷×" + "\n";
		}
		return arr[0];
	}

	/**
	 * The line is enclosed in "(_" and "_)".
	 */
	public static String singleLineStyle17(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + ",.-~*'¨¯¨'*•~-.¸-(_" + line+ "_)-,.-~*'¨¯¨'*•~-.¸" + "\n";
		}
		return arr[0];
	}

	/**
	 * The literals are the same as singleLineStyle24's, so the two methods always give the same
	 * output.
	 */
	public static String singleLineStyle18(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "O?°'¨" + line + "¨'°?O"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * singleLineStyle32 differs from this style only by a space after the closing bracket.
	 */
	public static String singleLineStyle19(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "- - --^[" + line + "]^-- - -"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides, with no spacing around the line.
	 */
	public static String singleLineStyle20(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "••.•´¯`•.••" + line + "••.•´¯`•.••"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal sits on both sides, so the ends do not mirror each other.
	 */
	public static String singleLineStyle21(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "`•.¸¸.•´´¯`••._.•" + line + "`•.¸¸.•´´¯`••._.•"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same parenthesised literal is used on both sides.
	 */
	public static String singleLineStyle22(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(¯`•._)" + line + "(¯`•._)" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal sits on both sides; singleLineStyle36 uses a different dot character.
	 */
	public static String singleLineStyle23(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "¯¨'*•~-.¸¸,.-~*'" + line+ "¯¨'*•~-.¸¸,.-~*'" + "\n";
		}
		return arr[0];
	}

	/**
	 * The output is always the same as singleLineStyle18's for the same input.
	 */
	public static String singleLineStyle24(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "O?°'¨" + line + "¨'°?O"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The escaped double quotes in the literals are plain " characters in the output.
	 */
	public static String singleLineStyle25(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "×?°\"?`\"°?×" + line+ "×?°\"?`\"°?×" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix is the prefix reversed.
	 */
	public static String singleLineStyle26(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "¨°o.O" + line + "O.o°¨"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same layout as singleLineStyle15, with · where that style uses •.
	 */
	public static String singleLineStyle27(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(¯`·._.·[" + line+ "]·._.·´¯)" + "\n";
		}
		return arr[0];
	}

	/**
	 * This is singleLineStyle26 without the outer dieresis characters.
	 */
	public static String singleLineStyle28(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "°o.O" + line + "O.o°"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same layout as singleLineStyle16, with · in place of •.
	 */
	public static String singleLineStyle29(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "×÷·.·´¯`·)»" + line
					+ "«(·´¯`·.·÷×" + "\n";
		}
		return arr[0];
	}

	/**
	 * The crosses face the line inside parentheses, and a space sits near each outer end.
	 */
	public static String singleLineStyle30(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "· ··^v´¯`×)" + line+ "(×´¯`v^·· ·" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same layout as singleLineStyle17, with · in place of •.
	 */
	public static String singleLineStyle31(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + ",.-~*'¨¯¨'*·~-.¸-(_" + line+ "_)-,.-~*'¨¯¨'*·~-.¸" + "\n";
		}
		return arr[0];
	}

	/**
	 * The closing bracket is followed by a space before the carets.
	 */
	public static String singleLineStyle32(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "- - --^[" + line + "] ^-- - -"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides; it is singleLineStyle20 with · for the inner dots.
	 */
	public static String singleLineStyle33(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "•·.·´¯`·.·•" + line + "•·.·´¯`·.·•" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same layout as singleLineStyle21, with · in place of •.
	 */
	public static String singleLineStyle34(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "`·.¸¸.·´´¯`··._.·" + line + "`·.¸¸.·´´¯`··._.·"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same layout as singleLineStyle22, with · in place of •.
	 */
	public static String singleLineStyle35(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(¯`·._)" + line + "(¯`·._)" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same layout as singleLineStyle23, with · in place of •.
	 */
	public static String singleLineStyle36(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "¯¨'*·~-.¸¸,.-~*'" + line+ "¯¨'*·~-.¸¸,.-~*'" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix is the prefix reversed, using a curly quotation mark.
	 */
	public static String singleLineStyle37(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "Oº°‘¨" + line + "¨‘°ºO"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix carries one more degree sign at its end than the prefix.
	 */
	public static String singleLineStyle38(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "×º°”˜`”°º×" + line + "×º°”˜`”°º×°"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The arrows point toward the line from both sides.
	 */
	public static String singleLineStyle39(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + ".·´¯`·->" + line+ "<-·´¯`·." + "\n";
		}
		return arr[0];
	}

	/**
	 * The prefix and suffix differ: the fish shapes sit on the outer ends and the dotted curves
	 * next to the line.
	 */
	public static String singleLineStyle40(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "<((((º><.·´¯`·." + line+ "¸.·´¯`·.¸><((((º>" + "\n";
		}
		return arr[0];
	}

	/**
	 * The brackets open away from the line, giving "]line[".
	 */
	public static String singleLineStyle41(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "- -¤--^]" + line + "[^--¤- -"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix differs from the prefix in its last superscript digit.
	 */
	public static String singleLineStyle42(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "~²ºº²~" + line + "~²ºº³~" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides.
	 */
	public static String singleLineStyle43(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "._|.<(+_+)>.|_." + line+ "._|.<(+_+)>.|_." + "\n";
		}
		return arr[0];
	}

	/**
	 * The line sits between "(+_" and "_+)", so the face parts enclose it.
	 */
	public static String singleLineStyle44(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "..|..<(+_" + line+ "_+)>..|.." + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides.
	 */
	public static String singleLineStyle45(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "-·=»‡«=·-" + line+ "-·=»‡«=·-" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix is the prefix reversed.
	 */
	public static String singleLineStyle46(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "•°o.O" + line + "O.o°•"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The dashes are en dashes rather than ASCII hyphens.
	 */
	public static String singleLineStyle47(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "––––•(-•" + line+ "•-)•––––" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix swaps the bullet and middle dot of the prefix.
	 */
	public static String singleLineStyle48(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "(¯`•¸·´¯)" + line + "(¯`·¸•´¯)"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The line sits between the currency signs inside brackets.
	 */
	public static String singleLineStyle49(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "··¤(`×[¤" + line+ "¤]×´)¤··" + "\n";
		}
		return arr[0];
	}

	/**
	 * The outer dashes are em dashes.
	 */
	public static String singleLineStyle50(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "—(•·÷[" + line + "]÷·•)—" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same escaped literal is used on both sides.
	 */
	public static String singleLineStyle51(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "\u00b7\u00ef\u00a1\u00f7\u00a1\u00ef\u00b7" + line + "\u00b7\u00ef\u00a1\u00f7\u00a1\u00ef\u00b7"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The line sits between middle dots just inside the brackets.
	 */
	public static String singleLineStyle52(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "·!¦[·" + line + "·]¦!·" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal sits on both sides, so the ends do not mirror each other.
	 */
	public static String singleLineStyle53(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "°º¤ø,¸¸,ø¤º°`°º¤ø,¸" + line+ "°º¤ø,¸¸,ø¤º°`°º¤ø,¸" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides, with its guillemets pointing the same way.
	 */
	public static String singleLineStyle54(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "»-(¯`v´¯)-»" + line+ "»-(¯`v´¯)-»" + "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides.
	 */
	public static String singleLineStyle55(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "°l||l°" + line + "°l||l°"
					+ "\n";
		}
		return arr[0];
	}

	public static String singleLineStyle56(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "•°¤*(¯`°(F)(" + line+ ")(F)°´¯)*¤°•" + "\n";
		}
		return arr[0];
	}

	/**
	 * The asterisks sit next to the line inside bracket and currency-sign layers.
	 */
	public static String singleLineStyle57(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "—¤÷(`[¤*" + line + "*¤]´)÷¤—" + "\n";
		}
		return arr[0];
	}

	/**
	 * The suffix has a space after the backtick that the prefix does not.
	 */
	public static String singleLineStyle58(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "¸.´)(`·[" + line+ "]·´)(` .¸" + "\n";
		}
		return arr[0];
	}

	/**
	 * The prefix starts with a middle dot that the suffix lacks, so the ends are not symmetric.
	 */
	public static String singleLineStyle59(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "·÷±‡±" + line + "±‡±÷"
					+ "\n";
		}
		return arr[0];
	}

	/**
	 * The same literal is used on both sides.
	 */
	public static String singleLineStyle60(String str) {
		String[] arr = { "" };
		for (String line : str.split("\\r?\\n")) {
			arr[0] = arr[0] + "+*¨^¨*+" + line + "+*¨^¨*+"
					+ "\n";
		}
		return arr[0];
	}

	//New Line After each Character
	public static String newLineAfterEachCharacter(String str) {
		// Appends a line feed after every char, including line feeds already in str, so "a\nb"
		// becomes "a\n\n\nb\n" and an empty str gives "". decorateAll later drops only the final
		// line feed.
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(c);
			sb.append("\n");
		}
		return sb.toString();
	}

	//New Line After each Word
	public static String newLineAfterEachWord(String str) {
		StringBuilder sb = new StringBuilder();
		// Splits on single ASCII spaces only. "a  b" yields a, an empty word and b, so a blank
		// line appears between them; a leading space yields a blank first line. Trailing spaces
		// are dropped by split, tabs and line feeds do not separate words, and an empty str gives
		// a single line feed.
		for (String word : str.split(" ")) {
			sb.append(word);
			sb.append("\n");
		}
		return sb.toString();
	}

	//No Vowels
	public static String removeVowels(String text) {
		// Only the ten ASCII vowel letters are removed. y, accented vowels and other scripts stay,
		// so "Queue" becomes "Q" and "Rhythm" is unchanged.
		String vowels = "aeiouAEIOU";
		return text.replaceAll("[" + vowels + "]", "");
	}

	//No Spaces
	public static String removeSpaces(String text) {
		// Removes only U+0020. Tabs, line feeds and other space characters stay, so "a b\tc"
		// becomes "ab\tc".
		return text.replace(" ", "");
	}
}
