/*
 * Robolectric tests of the plugin helpers: preferences kept per package and namespace, the boolean
 * and key/value argument parsers, and the lookup of installed apps that take a given intent,
 * filtered by name terms.
 */
package io.spaceport.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sollabex.spaceport.GameTestSupport;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends GameTestSupport
{
    @Test
    public void pluginPreferencesAreKeptPerPackageAndNamespace()
    {
        Context context = RuntimeEnvironment.getApplication();
        PluginPreferences.setInteger(context, "com.app", "ads", "shown", 3);
        PluginPreferences.setString(context, "com.app", "ads", "name", "banner");

        assertEquals(3, PluginPreferences.getInteger(context, "com.app", "ads", "shown", 0));
        // The same key under another namespace or another package is a different store, so the
        // default comes back.
        assertEquals(0, PluginPreferences.getInteger(context, "com.app", "mail", "shown", 0));
        assertEquals(0, PluginPreferences.getInteger(context, "com.other", "ads", "shown", 0));
        // The store is the SharedPreferences file named by the package, a dot, then the namespace.
        assertEquals("banner", context.getSharedPreferences("com.app.ads", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void argumentParserReadsBooleansByTheirFirstLetterAndMapsByPairs()
    {
        // A leading space is skipped and only the first letter counts, so "yes", "True" and "t"
        // are true while "1" is not.
        assertTrue(ArgumentParser.parseBoolean(" yes"));
        assertTrue(ArgumentParser.parseBoolean("True"));
        assertTrue(ArgumentParser.parseBoolean("t"));
        assertFalse(ArgumentParser.parseBoolean(""));
        assertFalse(ArgumentParser.parseBoolean("no"));
        assertFalse(ArgumentParser.parseBoolean("1"));

        // Trace: the trimmed string splits into a,1,b,2,b,3,c; pairs give a=1, then b=2 replaced
        // by b=3, and the unpaired c is dropped.
        assertEquals(Map.of("a", "1", "b", "3"), ArgumentParser.parseStringMap(" a,1,b,2,b,3,c ", ","));
        // The separator is a regular expression, so the pipe is escaped.
        assertEquals(Map.of("x", "y"), ArgumentParser.parseStringMap("x|y", "\\|"));
    }

    @Test
    public void findMatchingSupportedIntentsTargetsEachMatchingAppOnce()
    {
        startGame();
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try
        {
            send.addDataType("text/plain");
        }
        catch (IntentFilter.MalformedMimeTypeException e)
        {
            throw new AssertionError(e);
        }
        installApp("com.example.mail", "com.example.mail.Compose", send);
        installApp("org.sample.share", "org.sample.share.MailShare", send);
        installApp("org.sample.chat", "org.sample.chat.Share", send);

        List<String> packages = new ArrayList<String>();
        // Terms match case-insensitively against package or activity: com.example.mail matches
        // both terms yet yields one intent, org.sample.share matches through MailShare, and
        // org.sample.chat.Share matches neither.
        for (Intent intent : IntentOperations.findMatchingSupportedIntents(Intent.ACTION_SEND, "text/plain", new String[] { "MAIL", "example" }))
        {
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals("text/plain", intent.getType());
            packages.add(intent.getPackage());
        }
        // Only the set of packages is asserted, not their order.
        packages.sort(null);
        assertEquals(List.of("com.example.mail", "org.sample.share"), packages);
    }
}
