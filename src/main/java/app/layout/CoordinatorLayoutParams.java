/*
 * Layout parameters for a CoordinatorLayout child: margins plus gravity, keyline, anchor,
 * inset-edge and dodge settings, an optional behavior, and two blocking flags. Every constructor
 * sets the same defaults, with anchor id and anchor gravity -1 and the others 0. Only the
 * attribute-set constructor reads layout attributes. That constructor may also create a behavior
 * by reflection, caching constructors by class name in CoordinatorLayout.sConstructors, and then
 * tells the behavior it was attached.
 */
package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import util.InputValidator;
import res.Styleable;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {

	public int offsetX;
	public int offsetY;
	public CoordinatorBehavior behavior;
	/**
	 * Set to true only by the attribute-set constructor, when attribute 3 is present, even if its
	 * name is empty and no behavior results.
	 */
	public boolean behaviorResolved;
	public boolean touchBlocked;
	public boolean nestedScrollBlocked;
	public View anchorView;
	public View anchorChild;
	public int gravity;
	public int keyline;
	public int anchorGravity;
	public int anchorId;
	public int insetEdge;
	public int dodgeInsetEdges;

	/**
	 * Created empty by every constructor and never replaced.
	 */
	public final Rect insetsRect;

	public CoordinatorLayoutParams() {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		behaviorResolved = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		this.insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
		super(p);
		behaviorResolved = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		this.insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
		super(p);
		behaviorResolved = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		this.insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
		behaviorResolved = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		insetsRect = new Rect();

		// Indices 0 to 6 select entries of Styleable.CoordinatorLayout, with index 3 holding the
		// behavior name. Each default equals the field default, so a missing attribute leaves the
		// value unchanged.
		TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.CoordinatorLayout);
		gravity = attributes.getInteger(0, 0);
		anchorId = attributes.getResourceId(1, -1);
		keyline = attributes.getInteger(2, 0);
		anchorGravity = attributes.getInteger(6, -1);
		insetEdge = attributes.getInt(5, 0);
		dodgeInsetEdges = attributes.getInt(4, 0);

		// Instantiate the behavior class named in the layout attributes, if any
		behaviorResolved = attributes.hasValue(3);
		if (behaviorResolved) {

			String behaviorName = attributes.getString(3);

			CoordinatorBehavior behaviorInstance;
			if (TextUtils.isEmpty(behaviorName))
				behaviorInstance = null;
			else {
				// Name resolution: ".Foo" becomes the app package plus ".Foo"; a name with no '.'
				// gets CoordinatorLayout.WIDGET_PACKAGE_NAME as prefix when that is non-empty; dotted
				// names stay unchanged.
				if (behaviorName.startsWith("."))
					behaviorName = context.getPackageName() + behaviorName;
				else if (behaviorName.indexOf('.') < 0) {


					String coordWidgetPkg = CoordinatorLayout.WIDGET_PACKAGE_NAME;
					if (!TextUtils.isEmpty(coordWidgetPkg))
						behaviorName = coordWidgetPkg + '.' + behaviorName;
				}

				try {
					Map constructorMap = (Map) CoordinatorLayout.sConstructors.get();
					if (constructorMap == null) {
						constructorMap = new HashMap();
						CoordinatorLayout.sConstructors.set(constructorMap);
					}
					// On a cache hit, Class.forName and getConstructor are skipped.
					Constructor constructor = (Constructor) constructorMap.get(behaviorName);

					if (constructor == null) {
						// Passing false loads the class without initializing it. Initialization
						// happens at the first newInstance.
						Class behaviorClass = Class.forName(behaviorName, false, context.getClassLoader());
						// newInstance below passes the context and attribute set, so the behavior
						// class needs a public constructor matching CoordinatorLayout.CONSTRUCTOR_PARAMS.
						constructor = behaviorClass.getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
						constructor.setAccessible(true);
						constructorMap.put(behaviorName, constructor);
					}
					behaviorInstance = (CoordinatorBehavior) constructor.newInstance(context, attrs);
				}
				catch (Exception e) {
					throw new RuntimeException(InputValidator.joinText("Could not inflate Behavior subclass ", behaviorName), e);
				}
			}
			behavior = behaviorInstance;
		}
		// Recycled only after every read, including the behavior name.
		attributes.recycle();

		// Only a behavior created in this constructor is notified. The other constructors leave
		// behavior null.
		if (behavior != null)
			behavior.onAttachedToLayoutParams(this);

	}

	public CoordinatorLayoutParams(ViewGroup.LayoutParams lp) {
		super(lp);
		behaviorResolved = false;
		gravity = 0;
		keyline = 0;
		anchorGravity = -1;
		anchorId = -1;
		insetEdge = 0;
		dodgeInsetEdges = 0;
		this.insetsRect = new Rect();
	}

	/**
	 * 0 returns touchBlocked, 1 returns nestedScrollBlocked, and any other value returns false.
	 */
	public boolean isBlockedFor(int which) {
		switch (which) {
			case 0:
				return this.touchBlocked;
			case 1:
				return this.nestedScrollBlocked;
		}
		return false;
	}
}
