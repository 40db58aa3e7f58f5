/*
 * Reads text files into lists. One method returns the lines of a bundled asset through libGDX
 * internal file handles. Another reads a file-system path with a Scanner and pairs
 * whitespace-separated tokens into first-name and last-name records. Both print a stack trace and
 * return null when reading fails, so callers must handle a null list.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ReadStringFile {
    public static void main(String[] args) {
        printList(readLineByLine("city.txt"));
    }

    public static void printList(List<String> list) {
        // Prints each entry prefixed by its zero-based position, such as "0. first" and then "1.
        // second". A null list throws NullPointerException here.
        for (int i = 0; i < list.size(); i++) {
            System.out.println(i + ". " + list.get(i));
        }
    }

    public static List<String> readLineByLine(String fileName){
        // Try-with-resources closes the reader and the stream on every path. Lines come back
        // without terminators, and an empty file gives an empty list.
        try (InputStream is = Gdx.files.internal(fileName).read();
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

            List<String> list = new ArrayList<>();
            while (true) {
                String line = br.readLine();
                if (line == null) break;
                list.add(line);
            }
            return list;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Name> readName(String fileName) {
        InputStream in = null;
        // Opens the path directly on the file system, not through Gdx.files. The finally block
        // closes it whether reading succeeds or fails.
        try {
            in = new FileInputStream(fileName);
            Name currentName = Name.getInstance();
            Scanner scanner = new Scanner(in);
            // Splitting on runs of whitespace pairs tokens in reading order. For example, "Ann Lee
            // Bob Ray Tom" yields Ann/Lee and Bob/Ray. The trailing Tom fills only a first name
            // and is dropped, because a Name is stored only once both parts are set.
            scanner.useDelimiter("\\s+");
            String nextName;
            List<Name> list = new ArrayList<>();
            while (scanner.hasNext()) {
                nextName = scanner.next();
                currentName.insertToRightSpot(nextName);
                if (currentName.isAllDone()) {
                    list.add(currentName);
                    // A fresh Name is needed after each pair, because insertToRightSpot would
                    // otherwise keep overwriting the last name of the record already stored.
                    currentName = Name.getInstance();
                }
            }
            Name name;
            for (int i = 0; i < list.size(); i++) {
                name = list.get(i);
                System.out.println("firstName :" + name.firstName + " lastName: " + name.lastName);
            }
            return list;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static class Name {
        public String firstName = null;
        public String lastName = null;

        public Name() {
        }

        public Name(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public static Name getInstance() {
            return new Name();
        }

        /**
         * The first call fills the first name, and every later call overwrites the last name.
         */
        public void insertToRightSpot(String name) {
            if (firstName == null)
                firstName = name;
            else
                lastName = name;
        }

        /**
         * True only once both parts hold a value.
         */
        public boolean isAllDone() {
            return !(firstName == null || lastName == null);
        }
    }
}
