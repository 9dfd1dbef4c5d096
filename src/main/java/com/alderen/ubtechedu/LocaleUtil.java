/*
 * Parses the countries.json asset with Gson into locale entries, then builds a name list that
 * lines up with it index for index, each name shown in the app's current language. Both lists come
 * back together as a Pair.
 */
package com.alderen.ubtechedu;

import android.content.Context;
import android.util.Pair;

import com.alderen.ubtechedu.base.NSLocale;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国家及区号列表（assets/countries.json），国家名按当前语言翻译
 */
public class LocaleUtil {

    public static Pair<List<NSLocale>, List<String>> getI18NCountryListTranslate(Context context) throws IOException {
        InputStream in = context.getAssets().open("countries.json");
        List<NSLocale> locales;
        try {
            // The whole asset is read as UTF-8 text before parsing; the finally block closes the
            // stream even when Gson throws.
            locales = new Gson().fromJson(IOUtils.toString(in, "UTF-8"), new TypeToken<List<NSLocale>>() {
            }.getType());
        } finally {
            in.close();
        }
        Locale current = context.getResources().getConfiguration().locale;
        List<String> names = new ArrayList<>();
        for (NSLocale l : locales) {
            // A Locale with an empty language and only a region code lets getDisplayCountry
            // translate the region name into the current locale.
            names.add(new Locale("", l.code).getDisplayCountry(current));
        }
        return new Pair<>(locales, names);
    }
}
