// Stand-in for the console host (not part of this project): a node that can be opened (run) by a page.
package com.belrovio.management.client;

public interface IResourceObject
{
}
