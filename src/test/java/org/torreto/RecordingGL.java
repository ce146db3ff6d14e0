package org.torreto;

import static net.bytebuddy.matcher.ElementMatchers.isDeclaredBy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;

/**
 * The tests' GL, with no natives and no display: every GL call is only recorded, by its name and
 * arguments. GL is too large for java.lang.reflect.Proxy, so ByteBuddy implements it.
 */
public class RecordingGL {

    /** Each recorded call: its name first, then its arguments. */
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    public static final GL gl;

    static {
        try {
            gl = (GL) new ByteBuddy().subclass(Object.class).implement(GL.class)
                    .method(isDeclaredBy(GL.class)).intercept(MethodDelegation.to(Recorder.class))
                    .make().load(RecordingGL.class.getClassLoader()).getLoaded()
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static class Recorder {
        /** origin reads like "public abstract void javax.media.opengl.GL.glBegin(int)". */
        @RuntimeType
        public static Object record(@Origin String origin, @AllArguments Object[] arguments) {
            String name = origin.substring(0, origin.indexOf('('));
            Object[] call = new Object[arguments.length + 1];
            call[0] = name.substring(name.lastIndexOf('.') + 1);
            System.arraycopy(arguments, 0, call, 1, arguments.length);
            calls.add(call);
            return null;
        }
    }

    /** A drawable whose getGL() is the recording GL; its other methods do nothing. */
    public static GLAutoDrawable drawable() {
        return (GLAutoDrawable) Proxy.newProxyInstance(RecordingGL.class.getClassLoader(),
                new Class<?>[] {GLAutoDrawable.class},
                (proxy, method, args) -> method.getName().equals("getGL") ? gl : null);
    }

    /** The arguments of each recorded call of that name, in order. */
    public static List<Object[]> named(String name) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] call : calls)
            if (call[0].equals(name))
                found.add(Arrays.copyOfRange(call, 1, call.length));
        return found;
    }

    /** The arguments of the last recorded call of that name. */
    public static Object[] last(String name) {
        List<Object[]> found = named(name);
        return found.get(found.size() - 1);
    }
}
