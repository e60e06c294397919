/*
 * Stand-in for the native engine library ("spaceport", with v8, gnustl_shared and openal), which
 * is not rebuilt. The Robolectric shadows beside it route every native method here: each call is
 * recorded where tests and runs can read it and printed as a line starting "engine:". The engine
 * also keeps the plugins that registered with it and the plugin objects it instantiated, and makes
 * its calls into those objects by method or property name, as the script runtime does through JNI.
 */
package sollabex.spaceport;

import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Engine
{
    private static final List<String> calls = new ArrayList<String>();
    private static final Map<Long, Plugin> plugins = new HashMap<Long, Plugin>();
    private static final Map<String, Long> namespaces = new HashMap<String, Long>();
    private static final Map<Long, PluginObject> objects = new HashMap<Long, PluginObject>();
    private static long nextPointer = 1;

    public static synchronized void reset()
    {
        calls.clear();
        plugins.clear();
        namespaces.clear();
        objects.clear();
        nextPointer = 1;
    }

    /** Every call the engine received so far, in order, as "name(arg, arg, ...)". */
    public static synchronized List<String> calls()
    {
        return new ArrayList<String>(calls);
    }

    /** The calls whose name is the given one. */
    public static synchronized List<String> calls(String name)
    {
        List<String> result = new ArrayList<String>();
        for (String call : calls)
        {
            if (call.startsWith(name + "("))
            {
                result.add(call);
            }
        }
        return result;
    }

    public static synchronized void record(String name, Object... arguments)
    {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++)
        {
            Object argument = arguments[i];
            line.append(i == 0 ? "" : ", ");
            line.append(argument instanceof Object[] ? Arrays.toString((Object[]) argument) : String.valueOf(argument));
        }
        line.append(')');
        calls.add(line.toString());
        System.out.println("engine: " + line);
    }

    public static synchronized long registerPlugin(Plugin plugin, String namespace)
    {
        long pointer = nextPointer++;
        plugins.put(pointer, plugin);
        namespaces.put(namespace, pointer);
        return pointer;
    }

    /** The engine's side of Plugin.instantiatePluginObjectNative: the plugin makes the object. */
    public static PluginObject instantiateNative(long pluginPointer, String typeId, String[] arguments)
    {
        Plugin plugin;
        long objectPointer;
        synchronized (Engine.class)
        {
            plugin = plugins.get(pluginPointer);
            objectPointer = nextPointer++;
        }
        PluginObject object = (PluginObject) invoke(plugin, Plugin.class, "instantiatePluginObject",
            new Class<?>[] { String.class, long.class, String[].class }, typeId, objectPointer, arguments);
        if (object != null)
        {
            synchronized (Engine.class)
            {
                objects.put(objectPointer, object);
            }
        }
        return object;
    }

    /** A script's "new typeId(arguments)" on the plugin registered under the namespace. */
    public static PluginObject instantiate(String namespace, String typeId, String... arguments)
    {
        Plugin plugin;
        synchronized (Engine.class)
        {
            plugin = plugins.get(namespaces.get(namespace));
        }
        return plugin.instantiatePluginObject(typeId, arguments);
    }

    /** A script's call of a method by name; returns the plugin object the method hands back. */
    public static PluginObject call(PluginObject object, String methodName, String... arguments)
    {
        long pointer = (Long) invoke(object, PluginObject.class, "executeJavascriptMethodForNative",
            new Class<?>[] { String.class, String[].class }, methodName, arguments);
        return objectFor(pointer);
    }

    /** A script's read of a property by name. */
    public static PluginObject get(PluginObject object, String propertyName)
    {
        long pointer = (Long) invoke(object, PluginObject.class, "getJavascriptPropertyForNative",
            new Class<?>[] { String.class }, propertyName);
        return objectFor(pointer);
    }

    private static synchronized PluginObject objectFor(long pointer)
    {
        return objects.get(pointer);
    }

    private static Object invoke(Object target, Class<?> declaringClass, String name, Class<?>[] types, Object... arguments)
    {
        try
        {
            Method method = declaringClass.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, arguments);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("engine call " + name + " failed", e);
        }
    }
}
