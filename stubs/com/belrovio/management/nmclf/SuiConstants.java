// Stand-in for the console host (not part of this project): a marker interface of the console's look and feel.
// It declares no constants (its implementers must not inherit any, e.g. DO_NOTHING_ON_CLOSE).
package com.belrovio.management.nmclf;

public interface SuiConstants
{
}
