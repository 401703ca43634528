/*
 * Plain mutable record pairing a contact's number with its label, kind and display name, filled
 * through its one constructor.
 */
package com.bratavio.platform.ui;

/**
 * A labelled number of a contact.
 */
public final class ContactNumber
{
  public ContactType type;

  public String label;

  public String number;

  public String name;

  public ContactNumber(String label, String number, ContactType type, String name)
  {
    this.label = label;
    this.number = number;
    this.type = type;
    this.name = name;
  }
}
