// Stand-in for the console host (not part of this project): the model of a ResourcePage.
package com.belrovio.management.client;

public interface IResourceModel
{
}
