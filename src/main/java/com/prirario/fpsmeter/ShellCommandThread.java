/*
 * Runs one command string off the caller's thread. The string is wrapped in a com.a.a.b.a and
 * handed to the object from com.a.a.b.d.b(). The thread then waits up to 2000 ms unless d()
 * already returns true.
 */
package com.prirario.fpsmeter;

public final class ShellCommandThread extends Thread {
   private String command = null;

   public ShellCommandThread(String command) {
      this.command = command;
   }

   @Override
   public final void run() {
      try {
         com.a.a.b.a shellCommand = new com.a.a.b.a(0, false, this.command);
         com.a.a.b.d shell = com.a.a.b.d.b();
         shell.a(shellCommand);
         // wait requires holding the command's monitor, hence this block; any other exception in
         // run is dropped.
         synchronized(shellCommand) {
            try {
               if(!shellCommand.d()) {
                  shellCommand.wait(2000L);
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

         }
      } catch (Exception e) {
      }

   }
}
