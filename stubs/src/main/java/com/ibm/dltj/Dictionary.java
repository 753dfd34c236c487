// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// a plain text dictionary. Each line holds a surface form, then its lemmas, and may end with
// the stop-word mark SW; blank lines and lines starting with # are skipped. The language is the
// file name less its extension.
package com.ibm.dltj;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dictionary {
    private final Map<String, List<Entry.Reading>> readings = new HashMap<>();

    Dictionary(File file) throws DLTException {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words[0].length() == 0 || words[0].startsWith("#"))
                    continue;
                int n = words.length;
                int sw = n > 1 && words[n - 1].equals("SW") ? 1 : 0;
                List<Entry.Reading> list = readings.computeIfAbsent(words[0].toLowerCase(), k -> new ArrayList<>());
                if (n - sw == 1)
                    list.add(new Entry.Reading(words[0].toLowerCase(), sw));
                for (int i = 1; i < n - sw; i++)
                    list.add(new Entry.Reading(words[i], sw));
            }
        } catch (IOException e) {
            throw new DLTException(e.getMessage());
        }
    }

    /** The readings of a lower-cased word, or null when it is not here. */
    List<Entry.Reading> lookup(String word) {
        return readings.get(word);
    }

    static String languageOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Matches a language against a pattern where * stands for any text. */
    static boolean matches(String language, String pattern) {
        return language.matches(Arrays.stream(pattern.split("\\*", -1))
                .map(p -> p.isEmpty() ? "" : java.util.regex.Pattern.quote(p))
                .reduce((a, b) -> a + ".*" + b).get());
    }

    /** The dictionary files of the given kind whose language matches the pattern. */
    public static File[] find(String pattern, int type) throws DLTException {
        List<File> found = new ArrayList<>();
        if (type == Gloss.TYPE_LEMMA) {
            File[] files = DLT.getDataDir().listFiles(File::isFile);
            Arrays.sort(files);
            for (File f : files)
                if (matches(languageOf(f), pattern))
                    found.add(f);
        }
        return found.toArray(new File[0]);
    }

    public static void readHeader(File file, DictionaryInfo info) throws DLTException {
        if (!file.isFile())
            throw new DLTException("No dictionary: " + file);
        info.languages = new String[] { languageOf(file) };
    }
}
