/*
 * Callback base for AIIRequest: subclasses override the outcome methods, all empty by default.
 * AIIRequest calls responseType to learn what Gson should build, then calls start and deliver on
 * the main thread. deliver hides the optional dialog and runs one outcome callback before
 * onFinish.
 */
package com.gartenix.openapi.net;

import android.app.Dialog;
import android.content.Context;

import com.gartenix.openapi.model.ResponseQuery;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求回调（主线程）；T 取自子类的泛型参数，dialog 在请求期间显示
 */
public class AIIResponse<T> {
    /** 未登录时后台返回的状态 */
    public static final int STATUS_NOT_LOGGED_IN = 1001;

    protected Context context;
    private final Dialog dialog;

    public AIIResponse(Context context) {
        this(context, null);
    }

    public AIIResponse(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void onSuccess(T response, int index) {
    }

    public void onServiceError(String content, int status, int index) {
    }

    public void onLoginOut(int status) {
    }

    public void onFailure(String content, int index) {
    }

    public void onFinish(int index) {
    }

    /** 子类绑定的 T */
    Type responseType() {
        // Walks from the runtime class up to AIIResponse, binding each parent's type variables to
        // the child's arguments and resolving arguments that are already-bound variables. Example:
        // with Base<X> extends AIIResponse<X> and Mine extends Base<ListResponseQuery>, X maps to
        // ListResponseQuery, then T maps through X to the same class.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = getClass(); c != AIIResponse.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) t;
                TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = p.getActualTypeArguments()[i];
                    bound.put(vars[i], bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
        }
        Type t = bound.get(AIIResponse.class.getTypeParameters()[0]);
        // A plain new AIIResponse<Foo>(ctx) with no subclass, or a T left as a variable or
        // wildcard, yields ResponseQuery.
        return t instanceof Class || t instanceof ParameterizedType ? t : ResponseQuery.class;
    }

    void start() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /** reply 为 null 表示无法连接或无法解析（failure 为原因） */
    @SuppressWarnings("unchecked")
    void deliver(Object reply, int status, String description, String failure, int index) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Exactly one of onFailure, onSuccess, onLoginOut or onServiceError runs, tested in that
        // order, and onFinish always follows.
        if (reply == null) {
            onFailure(failure, index);
        } else if (status == 0) {
            onSuccess((T) reply, index);
        } else if (status == STATUS_NOT_LOGGED_IN) {
            onLoginOut(status);
        } else {
            onServiceError(description, status, index);
        }
        onFinish(index);
    }
}
