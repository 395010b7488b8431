/*
 * Empty package-private class with no members, fields or behavior.
 */
package com.meltatra.idar.dialog;

class ObjectNotDeletableDialog$1
{
}
