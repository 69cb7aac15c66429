// Stand-in for the error type of the Apperate ad SDK, which no registry here serves.
package ru.apperate.ads;

public class Error
{
}
