package com.jalberen.android.ui.rules

/**
 * Answers the rules of one kind of model. Type arguments come in the order Text, Bool, Res; a kind
 * a model has no rules for is typed Nothing, so no rule of that kind can be passed.
 */
abstract class UIRules<T : UIRule.Text, B : UIRule.Bool, R : UIRule.Res> {
    abstract fun text(rule: T): String
    abstract fun bool(rule: B): Boolean
    abstract fun res(rule: R): Int
}
